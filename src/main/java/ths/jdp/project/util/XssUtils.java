/*
 * Checks request parameter values against a configurable, case-insensitive pattern. When the
 * "xss.filter.regExpress" property is empty, a built-in pattern that looks for "script" or the
 * characters < > ' is used instead.
 */
package ths.jdp.project.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.util.Tool;

public class XssUtils {
	/**
	 * 检查该请求参数是否包含危险字符
	 * @param paramVal
	 */
	public static boolean checkDangerousChar(String paramVal) {
		String regExpress =  String.valueOf(PropertyConfigure.getProperty("xss.filter.regExpress"));
		if(Tool.isNull(regExpress)){
			regExpress = "(script)|([<>'])";
		}
		boolean result=false;
		// An empty value has nothing to check, so it counts as safe.
		if(Tool.isNull(paramVal))
			return result;
		// The pattern is compiled again on each call. find() matches anywhere in the value, so
		// "noScripting" is flagged.
		Pattern       p   =   Pattern.compile(regExpress,Pattern.CASE_INSENSITIVE); 
        Matcher       m   =   p.matcher(paramVal);
        if(m.find()){
        	result = true;
        }
		return result;
	}
	
	/**
	 * 检查该请求参数是否包含危险字符
	 * @param paramVals
	 */
	public static boolean checkDangerousChar(List<String> paramVals) {
		String regExpress =  String.valueOf(PropertyConfigure.getProperty("xss.filter.regExpress"));
		if(Tool.isNull(regExpress)){
			regExpress = "(script)|([<>'])";
		}
		boolean result=false;
		// A null or empty list yields false.
		if(CollectionUtils.isEmpty(paramVals)){
			return result;
		}
		Pattern       p   =   Pattern.compile(regExpress,Pattern.CASE_INSENSITIVE); 
		// Returns true at the first flagged element and skips the rest.
		for(String paramVal:paramVals){
			Matcher m   =   p.matcher(paramVal);
	        if(m.find()){
	        	result = true;
	        	break;
	        }
		}
		return result;
	}
	
}
