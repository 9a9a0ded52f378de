/*
 * Tests OrderReportService against GameServer. The report helper writes rows straight into
 * DBHelper's order_table and then starts the service. The checks read back which rows survived and
 * count the requests sent per order id. Rows with payType 3 are reported to /alipay/report/game
 * and rows with payType 10 are queried at the QueryService.php path.
 */
package com.galrovel.android.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrovel.android.sdk.user.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class OrderReportServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		GameServer.start();
	}

	/** Rows of id, uid, payType, result. */
	private OrderReportService report(String[]... orders) {
		// The helper is closed before the service starts, so the service reads the rows through
		// its own database connection.
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		for (String[] order : orders) {
			ContentValues row = new ContentValues();
			row.put("id", order[0]);
			row.put("uid", order[1]);
			// Money and payTime are the same for every row, because no test varies them.
			row.put("money", "6");
			row.put("payType", order[2]);
			row.put("result", order[3]);
			row.put("payTime", String.valueOf(System.currentTimeMillis()));
			db.insert("order_table", null, row);
		}
		helper.close();
		OrderReportService service = Robolectric.setupService(OrderReportService.class);
		Settle.now();
		return service;
	}

	private List<String> orderIds() {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> row : DBHelper.queryOrderTable(context)) {
			ids.add(row.get("id"));
		}
		// Sorted so that the comparison does not depend on the order the table returns its rows.
		Collections.sort(ids);
		return ids;
	}

	private static int requests(String path, String orderId) {
		int count = 0;
		for (Map<String, String> request : GameServer.received(path)) {
			// Counts only the requests whose orderid parameter matches, so orders sharing a path
			// are counted apart.
			count += orderId.equals(request.get("orderid")) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void removesTakenOrdersAndRetriesRefusedOnesThreeTimes() {
		OrderReportService service = report(new String[] { "ors-taken", "10000001", "3", "1" },
				new String[] { "ors-no-user", "", "3", "1" },
				new String[] { "ors-union-taken", "10000001", "10", "1" },
				new String[] { "ors-union-no-result", "10000001", "10", "" });

		// Orders the server took are deleted. The one with an empty uid and the union-pay one with
		// an empty result are kept for a later run.
		assertEquals(Arrays.asList("ors-no-user", "ors-union-no-result"), orderIds());
		assertEquals(1, requests("/alipay/report/game", "ors-taken"));
		// 4 requests means the first report plus three retries for an order the server refused.
		assertEquals(4, requests("/alipay/report/game", "ors-no-user"));
		assertEquals(4, requests("/onlinepay/unionpay/QueryService.php", "ors-union-no-result"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void unionPayOrdersAloneAreQueriedOnce() {
		OrderReportService service = report(new String[] { "ors-union-only", "10000001", "10", "1" });

		// A union-pay order with a result is queried once and then removed, leaving the table
		// empty.
		assertEquals(Collections.emptyList(), orderIds());
		assertEquals(1, requests("/onlinepay/unionpay/QueryService.php", "ors-union-only"));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
