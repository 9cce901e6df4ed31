package th.soldanix.invitefb;

/**
 * Plain holder for one gift reward item: its id, name, quantity and picture path, all kept as
 * strings.
 */
public class GiftRewardInfo {
	public String strItemId, strItemName, strItemQty, strItemPicturePath;

	public GiftRewardInfo(String strItemId, String strItemName, String strItemQty, String strItemPicturePath) {
		this.strItemId = strItemId;
		this.strItemName = strItemName;
		this.strItemQty = strItemQty;
		this.strItemPicturePath = strItemPicturePath;
	}
}
