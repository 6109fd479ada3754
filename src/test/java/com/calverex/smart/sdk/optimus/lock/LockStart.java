package com.calverex.smart.sdk.optimus.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.siemens.smarthome.pro.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lock SDK call under Robolectric, on the world file of -Dthing.world: builds the lock class (by simple name in the
 * manager package, or full name) for -Ddev, calls -Dcall with the JSON -Dargs and a callback that prints what it gets
 * (a call without a callback prints what it returns).
 * Run: mvn test -Dtest=LockStart -Dlock=CLASS -Ddev=DEVID -Dcall=METHOD -Dargs='[JSON]' [-Dwait=SECONDS]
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
        boolean called = false;
        for (Method method : type.getMethods()) {
            if (method.getName().equals(System.getProperty("call")) && method.getParameterCount() == args.size() + 1) {
                Object[] values = new Object[args.size() + 1];
                for (int i = 0; i < args.size(); i++) {
                    values[i] = TypeUtils.cast(args.get(i), method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                Class<?> callback = method.getParameterTypes()[args.size()];
                values[args.size()] = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : "callback";
                    }
                    System.out.println("callback " + m.getName() + " " + (a == null ? "[]" : JSON.toJSONString(Arrays.asList(a))));
                    answered.set(true);
                    return null;
                });
                System.out.println("call " + type.getSimpleName() + "(" + System.getProperty("dev") + ")." + method.getName() + " " + args);
                method.invoke(lock, values);
                called = true;
                break;
            }
        }
        for (Method method : called ? new Method[0] : type.getMethods()) {
            // a call without a callback: prints what it returns
            if (method.getName().equals(System.getProperty("call")) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < args.size(); i++) {
                    values[i] = TypeUtils.cast(args.get(i), method.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
                }
                System.out.println("call " + type.getSimpleName() + "(" + System.getProperty("dev") + ")." + method.getName() + " " + args);
                System.out.println("returns " + JSON.toJSONString(method.invoke(lock, values)));
                answered.set(true);
                break;
            }
        }
        AppStart.idleUntil(answered::get, Double.parseDouble(System.getProperty("wait", "3")));
    }
}
