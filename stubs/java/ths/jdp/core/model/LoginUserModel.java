package ths.jdp.core.model;

import java.io.Serializable;

/**
 * 替身：代替框架的登录用户模型。
 */
public class LoginUserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginName;

	private String userName;

	private String deptName;

	private String skin;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}
}
