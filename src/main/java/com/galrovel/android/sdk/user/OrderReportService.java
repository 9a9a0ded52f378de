/*
 * Background service that uploads payment orders saved in the local order table and removes each
 * row the server accepts. onCreate starts report(), which clears the "report needed" flag, reads
 * the table, splits rows by payType into UnionPay and other orders, and posts them from
 * AsyncTasks: other orders first, then UnionPay orders in a second task started only when the
 * first finishes. Each pass ends in checkNeedReportAgainOrNot, which starts a new pass at once
 * when new orders were flagged meanwhile, retries a failed pass up to the retry threshold, and
 * otherwise stops the service. retryNum and isReportSuccess carry state between passes and are
 * changed from onPostExecute on the main thread.
 */
package com.galrovel.android.sdk.user;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.galrovel.android.sdk.user.constants.ConstantsHolder;
import com.galrovel.android.sdk.user.utils.DBHelper;
import com.galrovel.android.sdk.user.utils.JSONBuilder;
import com.galrovel.android.sdk.user.utils.JSONParser;
import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.user.utils.MapBuilder;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.android.sdk.user.utils.StreamParser;
import com.galrovel.android.sdk.user.utils.TimeFormatter;
import com.galrovel.android.sdk.user.utils.WebMethodHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OrderReportService extends Service {

	private final static String TAG = "report_order_service";
	/**
	 * Number of passes since the service was created or since new orders were last flagged;
	 * report() increments it before each pass.
	 */
	private int retryNum;
	/**
	 * Outcome of the latest pass, read by checkNeedReportAgainOrNot to decide on a retry.
	 */
	private boolean isReportSuccess;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		retryNum = 0;
		isReportSuccess = false;
		report();
	}

	private void report() {
		retryNum++;
		// The flag is cleared before the table is read, so an order flagged during this pass sets
		// it again and triggers another pass at the end.
		SPValueHandler.setIsOrderReportNeeded(getApplicationContext(), false);
		final List<Map<String, String>> reportOrderData = DBHelper
				.queryOrderTable(getApplicationContext());
		// An empty table counts as success; the service then stops unless new orders were flagged.
		if (reportOrderData.size() == 0) {
			LogUtils.v(TAG, "没有需要上报的订单信息");
			isReportSuccess = true;
			checkNeedReportAgainOrNot();
		} else {
			LogUtils.v(TAG, "进行第" + retryNum + "次上报尝试");
			LogUtils.v(TAG, "需要上报的订单信息：" + reportOrderData.toString());

			// Final so the anonymous AsyncTasks below can read the lists.
			final List<Map<String, String>> normalOrderList = new ArrayList<Map<String, String>>();
			final List<Map<String, String>> unionPayOrderList = new ArrayList<Map<String, String>>();

			classifyOrderList(reportOrderData, normalOrderList, unionPayOrderList);

			if (normalOrderList.size() != 0) {

				LogUtils.v(TAG, "需要上报的订单（不包含银联支付产生的订单）：" + normalOrderList);

				AsyncTask<Void, Void, List<Map<String, String>>> reportNormalOrder = new AsyncTask<Void, Void, List<Map<String, String>>>() {

					@Override
					protected List<Map<String, String>> doInBackground(
							Void... params) {
						List<Map<String, String>> failedList = new ArrayList<Map<String, String>>();
						// Orders are posted one at a time on the background thread.
						for (int i = 0; i < normalOrderList.size(); i++) {
							Map<String, String> orderItem = normalOrderList
									.get(i);
							WebMethodHandler.ResultObject resultObject = WebMethodHandler
									.accessWebByPost(
											getApplicationContext(),

											"http://account.example/alipay/report/game",
											JSONBuilder
													.buildJSONWithSign(
															MapBuilder
																	.buildMap(
																			new String[] {
																					"action",
																					"userid",
																					"orderid",
																					"paymoney",
																					"paypattern",
																					"payresult",
																					"paytime" },
																			new Object[] {
																					"reportResult",
																					orderItem
																							.get("uid"),
																					orderItem
																							.get("id"),
																					orderItem
																							.get("money"),
																					orderItem
																							.get("payType"),
																					orderItem
																							.get("result"),
																					orderItem
																							.get("payTime") }))
													.toString());
							try {
								// A row is removed only when the request status is 0, a response
								// stream exists and its JSON has errno 0; a failed status or a
								// non-zero errno keeps the row and adds it to failedList.
								if (resultObject.getStatus() == 0
										&& resultObject.getInputStream() != null
										&& JSONParser
												.buildJSON(
														StreamParser
																.parseStream(resultObject
																		.getInputStream()))
												.getInt("errno") == 0) {
									DBHelper.removeItemFromOrderTable(
											getApplicationContext(),
											orderItem.get("id"));
								} else {
									failedList.add(orderItem);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return failedList;
					}

					@Override
					protected void onPostExecute(
							List<Map<String, String>> result) {
						// An empty failure list marks the pass a success; the UnionPay task below
						// can still reset it.
						if (result.size() == 0) {
							isReportSuccess = true;
						}
						// Running the UnionPay task from here keeps the two uploads sequential, so
						// checkNeedReportAgainOrNot runs once per pass.
						if (unionPayOrderList.size() != 0) {
							LogUtils.v(TAG, "需要上报的银联订单："
									+ String.valueOf(unionPayOrderList));
							new AsyncTask<Void, Void, List<Map<String, String>>>() {

								@Override
								protected List<Map<String, String>> doInBackground(
										Void... params) {
									List<Map<String, String>> failedList = new ArrayList<Map<String, String>>();
									for (Map<String, String> item : unionPayOrderList) {

										String orderID = item.get("id");
										// payTime is stored as a decimal long and converted by
										// TimeFormatter.format3 for the merchantOrderTime field; a
										// non-numeric value throws NumberFormatException on the
										// background thread.
										String time = TimeFormatter
												.format3(Long.parseLong(item
														.get("payTime")));
										String result = item.get("result");

										WebMethodHandler.ResultObject resultObject = WebMethodHandler
												.accessWebByPost(
														getApplicationContext(),
														"http://pay.example/onlinepay/unionpay/QueryService.php",
														new String[] {
																"orderid",
																"merchantOrderTime",
																"payresult" },
														new String[] {
																orderID,
																time,
																result });
										// Unlike the other orders, only the request status is
										// checked; the response body is not parsed.
										if (resultObject.getStatus() != 0) {
											failedList.add(item);
										} else {
											DBHelper.removeItemFromOrderTable(
													getApplicationContext(),
													item.get("id"));
										}
									}
									return failedList;
								}

								@Override
								protected void onPostExecute(
										List<Map<String, String>> result) {
									super.onPostExecute(result);
									// Any UnionPay failure overrides a success set by the
									// other-order task.
									if (result.size() != 0) {
										isReportSuccess = false;
									}
									checkNeedReportAgainOrNot();
								}

							}.execute();
						} else {
							checkNeedReportAgainOrNot();
						}
					}

				};
				reportNormalOrder.execute();
			} else {
				// The table was not empty and no other orders were found, so every row is a
				// UnionPay order.
				LogUtils.v(TAG, "只有银联订单需要上报，需要上报的银联订单信息："
						+ unionPayOrderList);
				AsyncTask<Void, Void, List<Map<String, String>>> reportUnionPayOrder = new AsyncTask<Void, Void, List<Map<String, String>>>() {

					@Override
					protected List<Map<String, String>> doInBackground(
							Void... params) {
						List<Map<String, String>> failedIDList = new ArrayList<Map<String, String>>();
						for (Map<String, String> item : unionPayOrderList) {

							String orderID = item.get("id");
							String time = TimeFormatter.format3(Long
									.parseLong(item.get("payTime")));
							String result = item.get("result");

							WebMethodHandler.ResultObject resultObject = WebMethodHandler
									.accessWebByPost(
											getApplicationContext(),
											"http://pay.example/onlinepay/unionpay/QueryService.php",
											new String[] { "orderid",
													"merchantOrderTime",
													"payresult" }, new String[] {
													orderID, time, result });
							if (resultObject.getStatus() != 0) {
								failedIDList.add(item);
							} else {
								DBHelper.removeItemFromOrderTable(
										getApplicationContext(), orderID);
							}
						}
						return failedIDList;
					}

					@Override
					protected void onPostExecute(List<Map<String, String>> result) {
						super.onPostExecute(result);
						// As the only list in this pass, its result decides success or failure on
						// its own.
						if (result.size() == 0) {
							LogUtils.v(TAG, "没有其他订单&没有上报失败的银联订单，那么上报成功");
							isReportSuccess = true;
						} else {
							isReportSuccess = false;
						}
						checkNeedReportAgainOrNot();
					}

				};
				reportUnionPayOrder.execute();
			}
		}
	}

	private void classifyOrderList(
			List<Map<String, String>> totalOrderList,
			List<Map<String, String>> normalOrderList,
			List<Map<String, String>> unionPayOrderList) {
		// The output lists are cleared so they hold only this split; payType is parsed as an int,
		// so a value of 10 goes to the UnionPay list.
		normalOrderList.clear();
		unionPayOrderList.clear();
		for (Map<String, String> item : totalOrderList) {
			if (Integer.parseInt(item.get("payType")) == Galrovel.PAY_TYPE_UNION) {
				unionPayOrderList.add(item);
			} else {
				normalOrderList.add(item);
			}
		}
	}

	private void checkNeedReportAgainOrNot() {
		LogUtils.v(TAG, "该次订单上报操作完成，检查是否需要立即执行下一次订单上报操作...");
		// Resetting to 0 lets report() count the new pass as attempt 1.
		if (SPValueHandler.isOrderReportNeeded(getApplicationContext())) {
			LogUtils.v(TAG, "有新的订单数据需要被上报，清空重试次数，然后立即进行上报");
			retryNum = 0;
			report();
		} else {
			// Pass n runs with retryNum n, and a failed pass is retried while n is at most the
			// threshold, so at most threshold plus one passes run without new orders.
			if (!isReportSuccess && retryNum <= ConstantsHolder.ORDER_REPORT_RETRY_THRESHOLD) {
				LogUtils.v(TAG, "上次订单上报失败，而且没有超过重试次数，立即进行上报");
				report();
			} else {
				LogUtils.v(TAG, "上次订单上报成功，或者超过了重试次数，结束订单上报服务");
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
