package com.calverex.smart.sdk.optimus.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.siemens.smarthome.pro.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lock SDK call under Robolectric, on the world file of -Dthing.world: builds the lock class (by simple name in the
 * manager package, or full name) for -Ddev, calls -Dcall with the JSON -Dargs and a callback that prints what it gets
 * (a call without one prints what it returns, or runs the looper for -Dwait seconds). With -Dreport the lock then
 * reports those dps of its own accord (a visitor asking to be let in, say).
 * Run: mvn test -Dtest=LockStart -Dlock=CLASS -Ddev=DEVID -Dcall=METHOD -Dargs='[JSON]' [-Dreport='{DPS}'] [-Dwait=SECONDS]
 */
@RunWith(RobolectricTestRunner.class)
public class LockStart {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("lock");
        if (name == null) {
            return;
        }
        Class<?> type = Class.forName(name.contains(".") ? name : getClass().getPackage().getName() + ".manager." + name);
        Object lock = type.getConstructor(String.class).newInstance(System.getProperty("dev"));
        JSONArray args = JSON.parseArray(System.getProperty("args", "[]"));
        AtomicBoolean answered = new AtomicBoolean();
        Method[] methods = type.getMethods();
        Arrays.sort(methods, Comparator.comparing(m -> m.getParameterCount() != args.size() + 1)); // a callback form first
        for (Method method : methods) {
            boolean withCallback = method.getParameterCount() == args.size() + 1;
            if (method.getName().equals(System.getProperty("call")) && (withCallback || method.getParameterCount() == args.size())) {
                Object[] values = new Object[method.getParameterCount()];
                for (int i = 0; i < args.size(); i++) {
                    values[i] = TypeUtils.cast(args.get(i), method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                if (withCallback) {
                    values[args.size()] = callback(method.getParameterTypes()[args.size()], answered);
                }
                System.out.println("call " + type.getSimpleName() + "(" + System.getProperty("dev") + ")." + method.getName() + " " + args);
                Object result = method.invoke(lock, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("returns " + JSON.toJSONString(result));
                    answered.set(true);
                }
                break;
            }
        }
        if (System.getProperty("report") != null) {
            ThingHomeSdk.newDeviceInstance(System.getProperty("dev")).publishDps(System.getProperty("report"), null);
        }
        AppStart.idleUntil(answered::get, Double.parseDouble(System.getProperty("wait", "3")));
    }

    /** A callback of the given interface that prints each call it gets. */
    private static Object callback(Class<?> callback, AtomicBoolean answered) {
        return Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : "callback";
            }
            System.out.println("callback " + m.getName() + " " + (a == null ? "[]" : JSON.toJSONString(Arrays.asList(a))));
            answered.set(true);
            return null;
        });
    }
}
