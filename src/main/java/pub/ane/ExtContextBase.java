package pub.ane;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Offers every public @ANE method of the context as a function of the same name. The game's
 * arguments are converted by the method's parameter types (String, int, byte[]); the result comes
 * back as an FREObject, or null for void.
 */
public abstract class ExtContextBase extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		for (final Method method : getClass().getMethods()) {
			if (method.isAnnotationPresent(ANE.class)) {
				functions.put(method.getName(), new FREFunction() {
					@Override
					public FREObject call(FREContext context, FREObject[] args) {
						try {
							Class<?>[] types = method.getParameterTypes();
							Object[] values = new Object[types.length];
							for (int i = 0; i < types.length; i++)
								values[i] = toJava(types[i], args[i]);
							return toFRE(method.invoke(ExtContextBase.this, values));
						} catch (Exception e) {
							throw new RuntimeException(method.getName(), e);
						}
					}
				});
			}
		}
		return functions;
	}

	private static Object toJava(Class<?> type, FREObject arg) {
		if (type == int.class)
			return arg.getAsInt();
		if (type == byte[].class) {
			FREByteArray array = (FREByteArray) arg;
			array.acquire();
			byte[] bytes = new byte[(int) array.getLength()];
			ByteBuffer buffer = array.getBytes();
			buffer.get(bytes);
			array.release();
			return bytes;
		}
		return arg.getAsString();
	}

	private static FREObject toFRE(Object result) {
		if (result == null || result instanceof FREObject)
			return (FREObject) result;
		if (result instanceof Integer)
			return FREObject.newObject((Integer) result);
		return FREObject.newObject((String) result);
	}

	@Override
	public void dispose() {
	}
}
