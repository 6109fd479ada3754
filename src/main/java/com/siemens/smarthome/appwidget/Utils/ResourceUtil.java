/*
 * Maps device-type and scene-type strings plus a numeric state to mipmap resource ids by building
 * a resource name and resolving it at runtime with Resources.getIdentifier in the package that
 * AppUtil.getPackageName supplies. A state of 0 selects the name ending in "_def", and every other
 * state selects the one ending in "_std". getDeviceResourceID resolves any device string this way,
 * with one alias sending "ircontrol" to the "uni_rmt" icons. getSceneResourceID passes only a
 * fixed list of scene names to the private helper resourceID and returns 0 for the rest. Each
 * method writes its result into a static field and then returns it, so no call order is required,
 * but every call needs a non-null Context and a non-null type string.
 */
package com.siemens.smarthome.appwidget.Utils;

import android.content.Context;

/**
 * All members are static, so callers use the class without creating an instance. The two result
 * fields are shared by every caller in the process and are rewritten on each lookup.
 */
public class ResourceUtil {

    /**
     * Resource type passed to every getIdentifier call in both methods, so only the mipmap folder
     * is searched: an icon with the right name that sits under another resource type still
     * resolves to 0.
     */
    private static String resourceType = "mipmap";
    /**
     * Holds the most recent device lookup. Every branch of getDeviceResourceID assigns it before
     * the method returns it, so it carries no value from earlier calls into the result. It is 0
     * whenever getIdentifier finds no matching resource.
     */
    private static int resourceID;
    /**
     * Suffix used only when state is exactly 0, for example "fan" with state 0 becomes the name
     * "fan_def".
     */
    private static String iconDef = "_def";
    /**
     * Suffix used for every state other than 0, including negative values: "fan" with state 1, 2
     * or -1 becomes "fan_std".
     */
    private static String iconStd = "_std";
    /**
     * Holds the most recent scene lookup and is written only by the private resourceID helper.
     * Because it is a separate field, scene lookups never overwrite the value in resourceID.
     */
    private static int sceneResourceID;

    /**
     * Returns the mipmap id for a device type in a given state, or 0 if getIdentifier finds no
     * resource with the composed name. The name is the device type followed by "_def" for state 0
     * or by "_std" otherwise, so ("wall_lamp", 0) looks up "wall_lamp_def" and ("wall_lamp", 1)
     * looks up "wall_lamp_std". An unknown type therefore yields 0 rather than an exception.
     */
    public static int getDeviceResourceID(Context context, String deviceType, int state) {
        // A String switch compares with equals, so matching is exact and case-sensitive, and a
        // null deviceType throws NullPointerException here before any lookup. Every labelled case
        // except "ircontrol" runs the same two statements as default, so a new device type needs
        // no case of its own as long as mipmap icons named type_def and type_std exist.
        switch (deviceType) {
            case "ceiling_lamp":
                if (state == 0) {
                    // Example trace: deviceType "ceiling_lamp" with state 0 builds
                    // "ceiling_lamp_def" and asks getIdentifier for that name under type mipmap.
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                // Each case ends with break. Because the name is built from deviceType itself, the
                // id depends only on the input string and on whether state is 0.
                break;
            case "wall_lamp":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "mag_snsr":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "switch_1gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "pirsensor":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "body_snsr":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "smart_panel":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "sing_swt":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // "floor_heating" and the "floorheating" case further down are separate strings, so
            // they look up separate icon pairs, "floor_heating_def" and "floorheating_def" for
            // state 0.
            case "floor_heating":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "bedside_lamp":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "switch_3gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "switch_2gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "freshair_device":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // Short type strings follow the same rule: "tv" with state 3 resolves "tv_std".
            case "tv":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "socket_2gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "socket_1gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "desk_lamp":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // "spotlight" and "spotlights" are different keys, so each needs its own pair of
            // mipmap icons. If one pair is missing, that type resolves to 0 and does not fall back
            // to the other.
            case "spotlight":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "curtain":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "air_purifier":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "fan":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "usb":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "doorsensor":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "chandelier":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "mirror_light":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "sceneswitch_2gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "sceneswitch_4gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "sceneswitch_6gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "auxiliaryswitch_1gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "auxiliaryswitch_2gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "dbl_swt":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "sing_swt_2_ctrl":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "dbl_swt_2_ctrl":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "tpl_swt":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "stk_16a":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "socket_3gang":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "smart_tv_box":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "reading_lamp":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "air":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "curtainmotor":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "floorheating":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            // "socket_usb" and "skt_usb" are separate keys, and each composes its own name, for
            // example "skt_usb_std" for a nonzero state.
            case "socket_usb":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "skt_usb":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;
            case "aircondition_device":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "scenecontroller":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "series_lamp":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "internet_box":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // The device type "custom" is unrelated to the scene names "custom_1" to "custom_9".
            // Its lookups use "custom_def" and "custom_std".
            case "custom":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "european_chandelier":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "customize":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "spotlights":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "stb":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // "a_c" with state 0 resolves "a_c_def". Underscores in the type pass straight into
            // the resource name.
            case "a_c":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // The "uni_rmt" icons are reached both through this case and through the "ircontrol"
            // alias below.
            case "uni_rmt":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "ircontrol":
                // IR controllers share the universal remote icon
                if (state == 0) {
                    // Uses the literal "uni_rmt" rather than deviceType, so ("ircontrol", 0)
                    // returns the same id as ("uni_rmt", 0), and no "ircontrol_def" resource is
                    // ever consulted. Removing this case would make "ircontrol" fall to default
                    // and look up "ircontrol_def" instead.
                    resourceID = context.getResources().getIdentifier("uni_rmt" + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier("uni_rmt" + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // Matched exactly as spelled. Any other spelling reaches default, which builds the
            // name from that spelling.
            case "ventilaiton_system":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "skt":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "ac_prtb":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "ac_flr_rnd":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "ac_flr":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            case "setbox":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;
            // As with every key here, the string must match character for character. The icon
            // names are "ventilatorr_def" and "ventilatorr_std".
            case "ventilatorr":
                if (state == 0) {
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));
                break;

            // Any type not listed above ends up here and is looked up by its own name, so unlisted
            // types still resolve whenever matching mipmap icons exist. Otherwise the method
            // returns 0.
            default:
                if (state == 0) {
                    // Same composition as the named cases: "heater" with state 0 would look up
                    // "heater_def".
                    resourceID = context.getResources().getIdentifier(deviceType + iconDef, resourceType, AppUtil.getPackageName(context));
                } else
                    resourceID = context.getResources().getIdentifier(deviceType + iconStd, resourceType, AppUtil.getPackageName(context));

                break;


        }


        // Returns the value just stored by the branch that ran. A 0 here means getIdentifier found
        // no mipmap with the composed name.
        return resourceID;
    }

    /**
     * Shared lookup for scene icons. It builds sceneType plus "_def" for state 0 or plus "_std"
     * otherwise, and resolves the name as a mipmap in the package from AppUtil.getPackageName.
     * Only getSceneResourceID calls it, and only after the scene name has passed its switch.
     */
    private static int resourceID(Context context, String sceneType, int state) {
        // Only 0 counts as the default state, so 1, 5 and -1 all take the "_std" branch below.
        if (state == 0) {
            // Example trace: sceneType "resting" with state 0 looks up "resting_def", and the id,
            // or 0 when absent, goes into sceneResourceID.
            sceneResourceID = context.getResources().getIdentifier(sceneType + iconDef, resourceType, AppUtil.getPackageName(context));
        } else {
            // Example trace: "at_home" with state 1 looks up "at_home_std".
            sceneResourceID = context.getResources().getIdentifier(sceneType + iconStd, resourceType, AppUtil.getPackageName(context));
        }
        // Returns the field just assigned, so the result always comes from this call's lookup.
        return sceneResourceID;
    }

    /**
     * Returns the mipmap id for a scene type and state, but only for a fixed list of 17 scene
     * names: resting, nighttime, daytime, egress, have_meals, at_home, entertainment, custom_1 to
     * custom_9, and more. Any other name returns 0 without a lookup, even when matching mipmap
     * icons exist.
     */
    public static int getSceneResourceID(Context context, String sceneType, int state) {
        // Matching is exact and case-sensitive, and a null sceneType throws NullPointerException
        // here. Each listed case returns directly, so no break is needed.
        switch (sceneType) {
            // Each listed case passes sceneType unchanged to the helper, so ("resting", 0)
            // resolves "resting_def" and ("resting", 2) resolves "resting_std".
            case "resting":
                return resourceID(context, sceneType, state);
            case "nighttime":
                return resourceID(context, sceneType, state);
            case "daytime":
                return resourceID(context, sceneType, state);
            case "egress":
                return resourceID(context, sceneType, state);
            case "have_meals":
                return resourceID(context, sceneType, state);
            case "at_home":
                return resourceID(context, sceneType, state);
            case "entertainment":
                return resourceID(context, sceneType, state);
            // The numbered custom scenes each have their own icon pair, for example "custom_1_def"
            // and "custom_1_std". A number outside 1 to 9, such as "custom_10", falls to default
            // and yields 0.
            case "custom_1":
                return resourceID(context, sceneType, state);
            case "custom_2":
                return resourceID(context, sceneType, state);
            case "custom_3":
                return resourceID(context, sceneType, state);
            case "custom_4":
                return resourceID(context, sceneType, state);
            case "custom_5":
                return resourceID(context, sceneType, state);
            case "custom_6":
                return resourceID(context, sceneType, state);
            case "custom_7":
                return resourceID(context, sceneType, state);
            case "custom_8":
                return resourceID(context, sceneType, state);
            case "custom_9":
                return resourceID(context, sceneType, state);
            // "more" resolves "more_def" or "more_std" in the same way as the named scenes.
            case "more":
                return resourceID(context, sceneType, state);
            // Unlisted scene names are rejected here rather than looked up by name, which is the
            // opposite of the device method's default.
            default:
                // 0 is also what getIdentifier returns when an icon is missing, so callers cannot
                // tell an unlisted scene from a listed scene whose icon is absent.
                return 0;
        }

    }

}
