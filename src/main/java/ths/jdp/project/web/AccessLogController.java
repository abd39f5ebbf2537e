/*
 * Records a menu access by passing every request parameter, together with the request, to the
 * access log service. It then answers with a fixed text.
 */
package ths.jdp.project.web;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import ths.jdp.project.service.AccessLogService;

/**
 * 访问日志控制方法
 */
@Controller
public class AccessLogController {
	
	@Autowired
	private AccessLogService accessLogService;
	
	/**
	 * 保存菜单访问日志
	 * @param params
	 * @param request
	 */
	@RequestMapping(value="/project/menu/accesslog/save")
	@ResponseBody
	public String save(@RequestParam Map<String,Object> params,HttpServletRequest request){
		accessLogService.addMenuAccessLog(params,request);
		// With @ResponseBody this literal is written as the response body. It comes back whenever
		// the service call returns without throwing.
		return "success";
	}
}
