package ths.jdp.api;

import ths.jdp.core.context.PropertyConfigure;

/**
 * 替身：代替组织用户平台的缓存，平台皮肤取自参数 jdp.ou.skin。
 */
public class OuCache {

	/**
	 * 平台皮肤，未设置时返回 null
	 */
	public String getOuSkin() {
		Object skin = PropertyConfigure.getProperty("jdp.ou.skin");
		return skin == null ? null : skin.toString();
	}
}
