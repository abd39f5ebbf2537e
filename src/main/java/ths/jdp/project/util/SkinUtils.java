/*
 * Builds the skin class string for the current user from configuration, the organisation cache and
 * the logged-in user's own setting, always starting with the base class "no-skin".
 */
package ths.jdp.project.util;

import ths.jdp.api.OuCache;
import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.core.web.LoginCache;
import ths.jdp.custom.util.Tool;

/**
 * 
 * 功能描述:用户皮肤工具类
 *
 *
 */
public class SkinUtils {
	private static OuCache ouCache = new OuCache();
	
	/**
	 * 功能描述：获取皮肤id(优先取用户皮肤，取不到取默认皮肤)
	 */
	public static String getSkin() {
		String result = null;
		String ouSkin = ouCache.getOuSkin();
		String appSkin = String.valueOf(PropertyConfigure.getProperty("jdp.app.defaultskin"));
		String userSkin = null;
		LoginUserModel user = LoginCache.getLoginUser();
		if(user != null){
			userSkin = user.getSkin();
		}
		String allowskinchange = String.valueOf(PropertyConfigure.getProperty("jdp.app.allowskinchange"));
		// A user's own skin applies only when skin change is enabled and the user has a skin other
		// than "1". Otherwise the app default is used, and the organisation skin only when changes
		// are allowed.
		if(!"true".equals(allowskinchange) || Tool.isNull(userSkin) || "1".equals(userSkin)){
			if(!Tool.isNull(appSkin)){
				result = appSkin;
			}else if(ouSkin!=null && "true".equals(allowskinchange)){
				result = ouSkin;
			}
		}else{
			result = userSkin;
		}
		// Each result starts with "no-skin". For example, "blue" becomes "no-skin blue", and an
		// empty result stays "no-skin" alone.
		if(Tool.isNull(result)){
			result = "no-skin";
		}else if(!"no-skin".equals(result.trim())){
			
			result = "no-skin "+result;

		}
		return result;
	}
	
	
 
}
