package com.zenlebex.autograde.client;

/**
 * 功能描述：升级操作回调接口
 */
public interface UpgradeCallbake {
	
	/**
	 * 
	 * 功能描述：操作成功
	 *
	 * @param actionId		操作代码 
	 * @param data			回调数据(可为空)
	 */
	public void onSuccess(int actionId ,Object data);
	
	/**
	 * 
	 * 功能描述：操作失败
	 *
	 * @param actionId		操作代码 
	 * @param errMsg			错误信息
	 */
	public void onFailed(int actionId ,String errMsg);
}
