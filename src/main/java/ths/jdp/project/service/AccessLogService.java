/*
 * Collects menu-browse and action log entries as maps in a static queue shared by all callers. At
 * startup a MenuAccessLogRunable thread is started only when menu.access.log.switch is the text
 * true. Both add methods enqueue only while isHangUp is false and LoginCache finds a logged-in
 * user for the request; otherwise the entry is dropped without notice.
 */
package ths.jdp.project.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.core.web.RequestHelper;
import ths.jdp.project.web.LoginCache;
import ths.jdp.util.DateUtils;

@Service
public class AccessLogService {
	
	/**
	 * 日志队列
	 */
	public static final Queue<Map<String, Object>> LOG_QUENE = new ConcurrentLinkedQueue<Map<String, Object>>();
	
	//队列阻塞标识，如果阻塞则丢弃日志
	public static boolean isHangUp = false;
	
	@PostConstruct
	public void initMenuAccessLogListener() throws Exception{
		Object menuAccessLogSwitch = PropertyConfigure.getProperty("menu.access.log.switch");
		// A null property, or any text but exactly true (e.g. TRUE), starts no thread.
		if(menuAccessLogSwitch != null && "true".equals(menuAccessLogSwitch.toString())){
			new Thread(new MenuAccessLogRunable()).start();
		}
	}
	
	/**
	 * 插入日志
	 */
	public void addMenuAccessLog(Map<String, Object> logParams, HttpServletRequest request) {
		// The caller's own map is filled and queued, so later changes by the caller show in the
		// queued entry.
		if (!AccessLogService.isHangUp) {
			LoginUserModel user = LoginCache.getLoginUser(request);
			if (user != null) {
				logParams.put("LOG_TYPE", "browse");
				logParams.put("LOGIN_NAME", user.getLoginName());
				logParams.put("DEPT_NAME", user.getDeptName());
				logParams.put("USER_NAME", user.getUserName());
				// Throws NullPointerException when jdp.app.code is unset, and nothing is queued.
				logParams.put("APP_ID", PropertyConfigure.getProperty("jdp.app.code").toString());
				logParams.put("SYS_LOG_TYPE", "menu_access_log");
				logParams.put("CLIENT_IP", RequestHelper.getRequestClientIp());
				logParams.put("CREATE_TIME", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
				AccessLogService.LOG_QUENE.add(logParams);
			}
		}
	}
	
	/**
	 * 插入日志
	 */
	public void addActionLog(String sysLogType,String operationContent, HttpServletRequest request) {
		// A fresh map for each call, unlike addMenuAccessLog; it is discarded when isHangUp is set
		// or no user is logged in.
		Map<String, Object> logParams = new HashMap<String, Object>();
		if (!AccessLogService.isHangUp) {
			LoginUserModel user = LoginCache.getLoginUser(request);
			if (user != null) {
				logParams.put("LOG_TYPE", "action");
				logParams.put("LOGIN_NAME", user.getLoginName());
				logParams.put("DEPT_NAME", user.getDeptName());
				logParams.put("USER_NAME", user.getUserName());
				logParams.put("APP_ID", PropertyConfigure.getProperty("jdp.app.code").toString());
				logParams.put("SYS_LOG_TYPE", sysLogType);
				logParams.put("OPERATION", operationContent);
				logParams.put("CLIENT_IP", RequestHelper.getRequestClientIp());
				logParams.put("CREATE_TIME", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
				AccessLogService.LOG_QUENE.add(logParams);
			}
		}
	}

}
