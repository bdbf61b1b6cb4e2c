/*
 * Wraps Gson to turn JSON into objects and back, building a new Gson on each call. Both json2Obj
 * overloads refuse null input and null results, but they throw different exceptions.
 */
package com.evdalio.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.evdalio.common.util.exception.NullDataException;

import java.lang.reflect.Type;

public class Json2ObjUtil {

	public static <T> T json2Obj(String json, Class<T> tClass)
			throws JsonSyntaxException, JsonParseException {
		// Null input fails with an AssertionError here, whereas the Type overload throws
		// JsonSyntaxException.
		if(json == null) {
			throw new AssertionError();
		}
		Gson gson = new Gson();
		T t = gson.fromJson(json,tClass);
		// Gson returns null for empty input, which becomes a NullDataException naming the class.
		if (t == null) {
			throw new NullDataException(tClass.getName());
		} else {
			return t;
		}
	}
	/**
	 * 用于解析泛型的包含内容
	 * 用法: json2Obj(string,new com.google.gson.reflect.TypeToken<List<AdditBean>>(){}.getType())
	 * @param json
	 * @param tType
	 * @param <T>
	 * @return
	 * @throws JsonSyntaxException
	 * @throws JsonParseException
	 */
	public static<T> T json2Obj(String json,Type tType) throws JsonSyntaxException, JsonParseException{
		if(json==null){
            throw new JsonSyntaxException("json 字符串为空");
        }
		Gson gson=new Gson();
		T t=gson.fromJson(json, tType);
		// A null result, as for an empty string, is reported as JsonParseException.
		if(t==null){
            throw new JsonParseException("无数据");
        }else
            return t;
	}
	public static <T> String obj2Json(T tObj){
		Gson gson =new Gson();
		String json = gson.toJson(tObj);
		if(TextUtils.isEmpty(json))
			json = "";
		return json;
	}

}
