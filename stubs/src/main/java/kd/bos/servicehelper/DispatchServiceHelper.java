/*
 * Stand-in for the host platform: calls a host service method by reflection and rethrows what it
 * throws. The one registered host service is basedata/ILicenseGrayService.
 */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import standin.LicenseGrayService;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("basedata/ILicenseGrayService", new LicenseGrayService());
    }

    public static Object invokeBOSService(String app, String service, String method, Object... args) {
        Object target = SERVICES.get(app + "/" + service);
        if (target == null) {
            throw new IllegalArgumentException("no host service " + app + "/" + service);
        }
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                try {
                    return candidate.invoke(target, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + method + " on " + app + "/" + service);
    }
}
