package th.soldanix.invitefb;

public class FriendInfo {
	public String strFriendId, strFriendName, strFriendImageUrl;
	public boolean bCheck;
	/** false once the friend was invited: it can no longer be checked */
	public boolean bActive;
	/** true once its cell has animated in */
	public boolean bAnimation = false;

	public FriendInfo(String strFriendId, String strFriendName, String strFriendImageUrl, boolean bCheck, boolean bActive) {
		this.strFriendId = strFriendId;
		this.strFriendName = strFriendName;
		this.strFriendImageUrl = strFriendImageUrl;
		this.bCheck = bCheck;
		this.bActive = bActive;
	}
}
