package cn.sharesdk.core;

import cn.sharesdk.annotation.ShareProperty;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Builds the share data of an object from its @ShareProperty fields, those of its superclasses
 * included. Fields whose value is null are left out.
 */
public class ShareParamsFactory {
	private static ShareParamsFactory instance;

	private ShareParamsFactory() {
	}

	public static synchronized ShareParamsFactory getInstance() {
		if (instance == null) {
			instance = new ShareParamsFactory();
		}
		return instance;
	}

	public HashMap<String, Object> generateParams(Object object) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ShareProperty property = field.getAnnotation(ShareProperty.class);
				if (property == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = field.get(object);
					if (value != null) {
						params.put(property.property().getKey(), value);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return params;
	}
}
