/*
 * Serves configuration values over HTTP GET, but only for keys listed in the
 * "jdp.common.publicProperties" property. The value for the OU API context key is passed through
 * the Nacos registry, so callers get a live instance address when Nacos is in use.
 */
package ths.jdp.project.web;

import java.lang.reflect.Method;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.context.SpringContextHelper;
import ths.jdp.core.extend.nacos.NacosUtils;

/**
 * 功能描述：项目公共参数控制器
 */
@RestController
public class CommonPropertyController {

	private final Logger logger = LoggerFactory.getLogger(CommonPropertyController.class);
	/**
	 * 功能描述：根据参数key从项目中获取参数值，只返回参数jdp.common.publicProperties中列出的参数
	 * @param propertyName 参数key名
	 */
	@GetMapping("/common/getProperties")
	public String getProperties(String propertyName){
		String result = "";
		// The list is split on both commas and spaces, so "a, b" gives ["a","b"]. A key that is
		// not listed yields an empty string even if it is configured.
		String[] publicProperties = StringUtils.split(ObjectUtils.toString(PropertyConfigure.getProperty("jdp.common.publicProperties")), ", ");
		Object propertyValue = ArrayUtils.contains(publicProperties, propertyName) ? PropertyConfigure.getProperty(propertyName) : null;
		if(propertyValue != null) {
			result = propertyValue.toString();
			if("jdp.ou.api.context".equals(propertyName)) {
				result = getUrlFromNacos(result);
			}
		}
		return result;
	}

	/**
	 * 功能描述:格式化URL，如果JDP项目启用Nacos注册中心，
	 * 需要通过调用NacosService，获取nacos注册中心中对应的微服务有健康实例地址
	 * @param url 微服务名称
	 * @return 微服务URL地址，调用异常则返回原地址
	 */
	private String getUrlFromNacos(String url) {
		// The call goes through reflection on the bean named "nacosService". On any exception the
		// error is logged and the given value is returned unchanged.
		if (NacosUtils.isUseNacos()) {
			Object nacosService = SpringContextHelper.getBean("nacosService");
			try {
				Method method = nacosService.getClass().getMethod("getOneHealthyUrl", String.class);
				url = String.valueOf(method.invoke(nacosService, url));
			} catch (Exception e) {
				logger.error("ThirdExecuteService.replaceServiceName() 反射通过服务名获取注册中心真实ip地址异常："+e.getMessage());
			}
		}
		return url;
	}
}
