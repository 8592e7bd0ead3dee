package com.elvevik.gou;

/** A Taobao item and the detail fetched for it, on the way to ReportTaobaoDataService's worker. */
class ItemMessage {
	Object data;
	ReportTaobaoDataService.TaobaoDataItem item;

	ItemMessage(ReportTaobaoDataService service) {
	}
}
