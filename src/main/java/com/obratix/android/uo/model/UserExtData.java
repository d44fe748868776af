/*
 * Describes one game event (entering a server, creating a role, exiting or levelling up) with its
 * role and server, plus a VIP level and balance. isComplete reports whether the role and server
 * data carry every field it requires.
 */
package com.obratix.android.uo.model;

import android.text.TextUtils;

public class UserExtData {

	public enum Type {
		EnterServer, CreateRole, Exit, LevelUp,
	}

	public static class Role {
		public long id;
		public String name;
		public int level;
		public String partyName;
		public String roleCreateTime;
		public String roleLevelupTime;

		public Role(long id, String name, int level) {
			super();
			this.id = id;
			this.name = name;
			this.level = level;
		}
	}

	public static class Server {
		public String id;
		public String name;
		public String cp_id;
		public String cp_name;

		public Server(String id, String name, String cp_id, String cp_name) {
			super();
			this.id = id;
			this.name = name;
			this.cp_id = cp_id;
			this.cp_name = cp_name;
		}
	}

	public Type dataType;
	public Role roleInfo;
	public Server serverInfo;
	public String vipLevel;
	public int balance;

	public UserExtData(Type dataType, Role roleInfo, Server serverInfo) {
		// The shorter constructor delegates here, so callers that omit them get vipLevel "v1" and
		// balance 0.
		this(dataType, roleInfo, serverInfo, "v1", 0);
	}

	public UserExtData(Type dataType, Role roleInfo, Server serverInfo, String vipLevel, int balance) {
		super();
		this.dataType = dataType;
		this.roleInfo = roleInfo;
		this.serverInfo = serverInfo;
		this.vipLevel = vipLevel;
		this.balance = balance;
	}

	/**
	 * Requires both objects to be present, and role name, role creation time, server id, server
	 * name, cp_id and cp_name to be non-empty. Role id, level, partyName and roleLevelupTime are
	 * not checked, so a level of 0 still passes.
	 */
	public boolean isComplete() {
		return roleInfo != null && serverInfo != null && !TextUtils.isEmpty(roleInfo.name)
				&& !TextUtils.isEmpty(serverInfo.name) && !TextUtils.isEmpty(serverInfo.cp_name)
				&& !TextUtils.isEmpty(serverInfo.id) && !TextUtils.isEmpty(serverInfo.cp_id)
				&& !TextUtils.isEmpty(roleInfo.roleCreateTime);
	}

}
