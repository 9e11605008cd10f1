/*
 * Bundles product, channel, role, area, promotion and app key strings into an object that exposes
 * only getters. Instances come only through the nested Builder, because the constructor is
 * private. The Builder starts every field except pid as an empty string and collects values
 * through chained setters that return the builder itself. build() copies all of them into a new
 * NutInfo. The constructor overwrites NutInfo's own field initializers, so the builder's values,
 * null included, decide what the getters return.
 */
package com.zenranor.android.sdk.entity;

import com.pelsatra.sdk.StringDecoder;

/**
 * SDK 信息
 */
public class NutInfo {
	// 产品标识编号（PID）
	private String pid = "";
	// 渠道标识编号
	private String chid = "";
	// 用户账号唯一标识
	private String roleCode = "";
	// 用户名称
	private String roleName = StringDecoder.decode("");
	// 玩家所在游戏内特定区域名称
	private String areaName = "";
	// 玩家所在游戏内特定区域编号
	private String areaCode = "";
	// 推广编号
	private String promoteID = "";
    // 当前游戏对应的 AppKey
    private String appKey = "";

	public String getAppKey() {
       return this.appKey;
    }

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getChid() {
		return chid;
	}

	public String getPid() {
		return pid;
	}

	public String getPromoteID() {
		return promoteID;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * {@link NutInfo} 构建器
	 */
	public static class Builder {
		/**
		 * Has no default; the Builder constructor sets it, and pid() may replace it.
		 */
		private String pid;
		private String chid = "";
		private String roleCode = "";
		private String roleName = "";
		private String areaName = "";
		private String areaCode = "";
		private String promoteID = "";
        private String appKey = "";

		/**
		 * @param pid
		 *            产品标识编号
		 */
		public Builder(String pid) {
			this.pid = pid;
		}

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
	}

		/**
		 * @param areaCode
		 *            玩家所在游戏内特定区域编号
		 */
		public Builder areaCode(String areaCode) {
			this.areaCode = areaCode;
			return this;
		}

		/**
		 * @param areaName
		 *            玩家所在游戏内特定区域名称
		 */
		public Builder areaName(String areaName) {
			this.areaName = areaName;
			return this;
	}

		/**
		 * Each call creates a new NutInfo from the builder's current state, so one builder can
		 * produce several objects.
		 */
		public NutInfo build() {
			return new NutInfo(this);
	}

		/**
		 * @param chid
		 *            渠道标识编号
	 */
		public Builder chid(String chid) {
			this.chid = chid;
			return this;
		}

		/**
		 * @param pid
		 *            产品标识编号
	 */
		public Builder pid(String pid) {
			this.pid = pid;
			return this;
		}

		/**
		 * @param promoteID
		 *            推广编号
	 */
		public Builder promoteID(String promoteID) {
			this.promoteID = promoteID;
			return this;
	}

		/**
		 * @param roleName
		 *            用户名称
	 */
		public Builder roleName(String roleName) {
			this.roleName = roleName;
			return this;
	}

		/**
		 * @param roleCode
		 *            用户账号唯一标识
	 */
		public Builder sex(String roleCode) {
			this.roleCode = roleCode;
			return this;
		}

	}

	/**
	 * Copies all eight builder fields.
	 */
	private NutInfo(Builder builder) {
		pid = builder.pid;
		chid = builder.chid;
		roleCode = builder.roleCode;
		roleName = builder.roleName;
		areaName = builder.areaName;
		areaCode = builder.areaCode;
		promoteID = builder.promoteID;
		appKey = builder.appKey;
	}
}
