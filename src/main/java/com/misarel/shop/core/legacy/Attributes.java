/*
 * Map of attributes that looks up nested values by walking a split key through maps held inside
 * maps.
 */
package com.misarel.shop.core.legacy;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("JavadocReference")
public class Attributes extends LinkedHashMap<String,Object> {
    
    @Nullable
    public Object get(String key){
        try{
            if(!key.contains(""))
                key = ""+key;
            
            String parts[] = StringUtils.split(key, "");
            Object result = this;
            for(String part : parts){
                if(part.length() > 0)
                    result = ((HashMap<String,Object>)result).get(part);
            }
            return result;
        } catch(Exception e){
            return null;
        }
    }
}
