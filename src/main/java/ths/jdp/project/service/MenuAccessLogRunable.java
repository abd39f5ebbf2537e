/*
 * Runs as a background loop that drains AccessLogService.LOG_QUENE and inserts each map as a row
 * of SYS_ACCESS_LOG, logging and skipping any row that fails. It sets the shared flag
 * AccessLogService.isHangUp once the queue holds 10000 or more entries and clears it only when it
 * finds the queue empty. It sleeps a second while the queue is empty and ends when interrupted.
 */
package ths.jdp.project.service;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

import ths.jdp.core.context.SpringContextHelper;

/**
 * 菜单访问日志监听线程：从日志队列取出日志，写入 SYS_ACCESS_LOG 表
 */
public class MenuAccessLogRunable implements Runnable {

	/**
	 * 队列达到该长度时阻塞，丢弃新日志
	 */
	private static final int HANG_UP_SIZE = 10000;

	private final Logger logger = LoggerFactory.getLogger(MenuAccessLogRunable.class);

	private SimpleJdbcInsert logInsert;

	@Override
	public void run() {
		while (true) {
			if (AccessLogService.LOG_QUENE.size() >= HANG_UP_SIZE) {
				AccessLogService.isHangUp = true;
			}
			Map<String, Object> log = AccessLogService.LOG_QUENE.poll();
			if (log == null) {
				AccessLogService.isHangUp = false;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				continue;
			}
			try {
				getLogInsert().execute(log);
			} catch (Exception e) {
				logger.error("写入访问日志出错：" + log, e);
			}
		}
	}

	/**
	 * 首条日志到达时才取 jdbcTemplate，线程启动时容器尚未初始化完成；只写入表中存在的列
	 */
	private SimpleJdbcInsert getLogInsert() {
		if (logInsert == null) {
			// SimpleJdbcInsert reads the table's columns from database metadata when it first
			// executes.
			logInsert = new SimpleJdbcInsert((JdbcTemplate) SpringContextHelper.getBean("jdbcTemplate"))
					.withTableName("SYS_ACCESS_LOG");
		}
		return logInsert;
	}
}
