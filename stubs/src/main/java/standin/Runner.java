/*
 * The host's part: standin.Runner DATA.json CLASS METHOD [ARG...] loads the data file into the
 * stand-in store, serves the risk API replacement while the file has riskApi, creates CLASS, calls
 * METHOD (by name and argument count) with each ARG converted to the parameter's type (a String
 * parameter takes the ARG as given, other types are parsed from JSON), prints the return value as
 * JSON and writes the store back to DATA.json.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class Runner {

    public static void main(String[] args) throws Throwable {
        if (args.length < 3) {
            System.err.println("usage: standin.Runner DATA.json CLASS METHOD [ARG...]");
            System.exit(2);
        }
        Path data = Paths.get(args[0]);
        Store.load(data);
        JSONObject riskConfig = Store.section("riskApi");
        RiskApi riskApi = riskConfig.isEmpty() ? null
                : new RiskApi(riskConfig.getIntValue("port"), riskConfig.getJSONArray("contracts"));
        try {
            Object result = call(Class.forName(args[1]), args[2], Arrays.copyOfRange(args, 3, args.length));
            System.out.println(JSON.toJSONString(result, SerializerFeature.WriteDateUseDateFormat,
                    SerializerFeature.DisableCircularReferenceDetect));
            Store.save(data);
        } finally {
            if (riskApi != null) {
                riskApi.stop();
            }
        }
    }

    static Object call(Class<?> type, String methodName, String[] args) throws Throwable {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                Type[] parameterTypes = method.getGenericParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = parameterTypes[i] == String.class ? args[i] : JSON.parseObject(args[i], parameterTypes[i]);
                }
                try {
                    return method.invoke(type.getConstructor().newInstance(), values);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName + " with " + args.length + " arguments");
    }
}
