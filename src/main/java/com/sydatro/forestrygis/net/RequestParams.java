/*
 * Collects named values for a web-service request in insertion order, added one by one through
 * put, copied from a map, or read from every declared field of a model object by reflection.
 * getParamsList hands out the live map. toString and toLog render it as a bracketed list of
 * {"key":value} pairs.
 */
package com.sydatro.forestrygis.net;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于封装 WebService 请求的参数
 */
public class RequestParams {

    /**
     * LinkedHashMap keeps insertion order, which is also the order the entries are iterated when
     * read back.
     */
    protected LinkedHashMap<String, Object> params;

    public RequestParams() {
        this.initMap();
    }

    public RequestParams(Object model) {
        try {
            this.initMap();
            // getDeclaredFields covers only fields declared on the model's own class, not
            // inherited ones, and it includes static fields.
            Field[] fields = model.getClass().getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName(); // 获取属性的名字
                field.setAccessible(true);
                Object value = field.get(model);
                // Writes to the map directly, so unlike put, a null field value is stored; if an
                // exception stops the loop, the fields read before it stay in the map.
                params.put(name, value); // 以属性名为键存入值

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public RequestParams(Map<String, Object> source) {
        this.initMap();
        for (Map.Entry<String, Object> obj : source.entrySet()) {
            this.put(obj.getKey(), obj.getValue());
        }
    }

    private void initMap() {
        params = new LinkedHashMap<String, Object>();
    }

    public RequestParams put(String key, Object value) {
        // Null keys or null values are dropped without notice; returning this lets calls be
        // chained.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void remove(String key) {
        params.remove(key);
    }

    public LinkedHashMap<String, Object> getParamsList() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Map.Entry<String, Object> obj : params.entrySet()) {
            sb.append("{\"");
            sb.append(obj.getKey());
            sb.append("\":");
            // Values are appended unquoted, with a comma after each pair; for example, key a with
            // value 5 gives [{"a":5},].
            sb.append(obj.getValue());
            sb.append("},");
        }
        sb.append("]");
        return sb.toString();
    }

    public String toLog(){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Map.Entry<String, Object> obj : params.entrySet()) {
            sb.append("{\"");
            sb.append(obj.getKey());
            sb.append("\":");
            // Each value's text is cut to its first 1024 characters; shorter values are appended
            // as they are.
            sb.append(String.valueOf(obj.getValue()).length()>1024?String.valueOf(obj.getValue()).substring(0,1024):obj.getValue());
            sb.append("},");
        }
        sb.append("]");
        return sb.toString();
    }


}
