/*
 * Runs a navigation session. routePlan obtains a new route or reuses given ids. sendLocData
 * throttles location fixes and batches them into a request. locCallback turns each location reply
 * into a MsgBean guidance message, queued for a consumer thread that delivers it to registered
 * callbacks. The single instance shares state across these steps: routePlanParam and routeResult
 * from the last routePlan, session and route ids from the last route reply, a rolling fix history,
 * and the last spoken detail index. Callers must call routePlan and addCallback before
 * sendLocData, which otherwise returns or throws. exitNavi and each accepted route clear per-route
 * state through resetParam.
 */
package com.baidu.naviapi.platform;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.CoordinateType;
import com.baidu.naviapi.open.IBNAManager;
import com.baidu.naviapi.open.INaviMsgCallback;
import com.baidu.naviapi.open.IRouteResult;
import com.baidu.naviapi.open.LocInfo;
import com.baidu.naviapi.open.MsgBean;
import com.baidu.naviapi.open.MsgBean.MmLocation;
import com.baidu.naviapi.open.MsgBean.Routes;
import com.baidu.naviapi.open.MsgBean.Routes.VerbalInstructions;
import com.baidu.naviapi.open.MsgBean.Routes.VerbalInstructions.Details;
import com.baidu.naviapi.open.MsgBean.Routes.VisualInstructions;
import com.baidu.naviapi.open.MsgBean.Routes.VisualInstructions.TurnDescription;
import com.baidu.naviapi.open.RoutePlanParam;
import com.baidu.naviapi.open.StringUtils;
import com.baidu.naviapi.platform.ex.PlatformException;
import com.baidu.naviapi.platform.ex.InvalidParamException;
import com.baidu.naviapi.platform.ex.NoCallbackException;
import com.baidu.naviapi.platform.net.LocationRequest;
import com.baidu.naviapi.platform.net.ResponseListener;
import com.baidu.naviapi.platform.net.RequestSender;
import com.baidu.naviapi.platform.net.RoutePlanRequest;
import com.baidu.naviapi.worker.MessageQueue;
import com.baidu.naviapi.worker.NaviMessageConsumer;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public enum NaviManager implements IBNAManager {
	INSTANCE;

	/**
	 * add, remove and clear lock on this list; the consumer thread is handed this same list
	 * object.
	 */
	public final List<INaviMsgCallback> msgCallbacks = new ArrayList<INaviMsgCallback>();
	// 通知线程是否开始
	public boolean consumerRunning = false;

	public NaviMessageConsumer consumer;

	public RoutePlanParam routePlanParam; // 历史路线参数
	public boolean navigating = false; // 导航中
	public IRouteResult routeResult; // 回调最新的routeResult

	public String sessionId;
	public String routeId;
	/**
	 * Updated from each location reply; the value each visual instruction's distanceToCurrent is
	 * measured from.
	 */
	public int currentToOrigin = 0;
	/**
	 * Index of the last detail that passed the speak-range filter; an equal index on the next
	 * reply marks that detail as already sent.
	 */
	public String lastSpokenIndex;

	public long navStartTime; // 第一个定位点发送的时间点
	public boolean firstLocPending; // 刚规划路线后的第一个定位点

	/**
	 * Upper bounds for distance_to_speakpt by route type; the lower bound comes from the guidance
	 * range.
	 */
	public final int defaultSpeakRange = 5;
	public final int ridingSpeakRange = 10;
	public final int drivingSpeakRange = 50;
	public final boolean enabled = true;
	/**
	 * Fixes oldest first, capped at 25 by buildLocHistory.
	 */
	public final Deque<LocInfo> locHistory = new LinkedList<LocInfo>();
/**
 * 定位平台回调
 */
	public final ResponseListener locCallback = new ResponseListener() {

		@Override
		public void onSuccess(String responseString) {
			BNLogUtil.logI("BNAManager", "LocResponse:" + responseString);
			int status;
			MsgBean msgBean;
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				// getInt throws when status is missing, which ends in onError with code 1.
				status = jsonObject.getInt("status");
				JSONObject resultObject = jsonObject.optJSONObject("result");
				// 偏离
				// status: 4 则解析导航路线；response已经改变
				if (status == 4) {
					// The new route is parsed first: its reset clears the queue, which would drop
					// the off-route message.
					parseRouteResult(responseString);
					// The consumer runs only after addCallback, so without a callback the
					// off-route message is dropped.
					if (consumerRunning) {
						msgBean = new MsgBean();
						msgBean.setCode(status);
						msgBean.setMsg("当前已偏航");
						MessageQueue.INSTANCE.enqueue(msgBean);
					}
					return;
				}
				// Only replies with mm_location become guidance; any other reply goes to onError
				// with its own status as the code.
				if (resultObject != null && resultObject.has("mm_location")) {
					msgBean = new MsgBean();
					msgBean.setMsg(jsonObject.optString("message"));
					// Stored in the field, so the distanceToCurrent below and getCurrentToOrigin
					// use this reply's value.
					currentToOrigin = resultObject
							.optInt("current_to_origin");
					msgBean.setCurrentToOrigin(currentToOrigin);
					msgBean.setMmDirection(resultObject.optInt("mm_direction"));
					MmLocation mmLocation = new MmLocation();
					JSONObject mmLocationObject = resultObject
							.optJSONObject("mm_location");
					if (mmLocationObject != null) {
						mmLocation.setLat(mmLocationObject.optDouble("lat"));
						mmLocation.setLng(mmLocationObject.optDouble("lng"));
					}
					msgBean.setMmLocation(mmLocation);
					msgBean.setSessionId(resultObject.optString("session_id"));
					List<Routes> routes = new ArrayList<MsgBean.Routes>();
					JSONArray routesArray = resultObject.optJSONArray("routes");
					// Only the first route is read.
					if (routesArray != null && routesArray.length() > 0) {
						Routes route = new Routes();
						JSONObject routeObject = routesArray.optJSONObject(0);
						route.setRouteId(routeObject.optString("route_id"));
						route.setDistance(routeObject.optInt("distance"));
						route.setDuration(routeObject.optInt("duration"));
						if (routeObject.has("visual_instructions")) {
							JSONArray visualInstructionsArray = routeObject
									.optJSONArray("visual_instructions");
							List<VisualInstructions> visualList = new ArrayList<Routes.VisualInstructions>();
							if (visualInstructionsArray != null
									&& visualInstructionsArray.length() > 0) {
								// Only the first visual instruction is kept.
								JSONObject visualObject = visualInstructionsArray
										.optJSONObject(0);
								VisualInstructions visualInstructions = new VisualInstructions();
								String position = visualObject
										.optString("position");
								if (!TextUtils.isEmpty(position)) {
									// position holds two comma-separated numbers; the second is
									// passed to Point first, with altitude 0. With fewer than two
									// parts the position stays unset.
									String[] lngLats = position.split(",");
									if (lngLats.length > 1) {
										visualInstructions.setPosition(new LocInfo.Point(
												Double.parseDouble(lngLats[1]),
												Double.parseDouble(lngLats[0]), 0.0));
									}
								}
								int distanceToOrigin = visualObject.optInt("distance_to_origin");
								visualInstructions.setDistanceToOrigin(distanceToOrigin);
								TurnDescription turnDescription = new TurnDescription();
								JSONObject turnDescriptionObject = visualObject.optJSONObject("turn_description");
								if (turnDescriptionObject != null) {
									turnDescription.setTurnKind(turnDescriptionObject.optInt("turn_kind"));
									turnDescription.setTurnRoadName(turnDescriptionObject.optString("turn_road_name"));
								}
								// Distance left to the maneuver: for example 1500 − 1200 = 300.
								int distanceToCurrent = distanceToOrigin - currentToOrigin;
								visualInstructions.setDistanceToCurrent(distanceToCurrent);
								visualInstructions.setTurnDescription(turnDescription);
								visualList.add(visualInstructions);
							}
							route.setVisualInstructions(visualList);
						}
						if (routeObject.has("verbal_instructions")) {
							JSONArray verbalInstructionsArray = routeObject.optJSONArray("verbal_instructions");
							List<VerbalInstructions> verbalList = new ArrayList<Routes.VerbalInstructions>();
							// The loop stops at the first instruction that keeps a detail (the
							// break below), so at most one verbal instruction is sent.
							for (int j = 0; verbalInstructionsArray != null && j < verbalInstructionsArray.length(); j++) {
								JSONObject verbalObject = verbalInstructionsArray.optJSONObject(j);
								VerbalInstructions instructions = new VerbalInstructions();
								instructions.setRoadName(verbalObject.optString("road_name"));
								instructions.setDistanceToOrigin(verbalObject.optInt("distance_to_origin"));
								JSONArray detailsArray = verbalObject.optJSONArray("details");
								List<Details> detailList = new ArrayList<Routes.VerbalInstructions.Details>();
								for (int i = 0; detailsArray != null
										&& i < detailsArray.length(); i++) {
									JSONObject detailObject = detailsArray
											.optJSONObject(i);
									Details details = new Details();
									String index = detailObject
											.optString("index");
									String speakText = detailObject
											.optString("speak_text");
									String version = detailObject
											.optString("version");
									// v3 texts carry a "{type=1}" placeholder filled with time
									// since navStartTime. Details are skipped during the first 60
									// s; at 125000 ms, 125 s is formatted in Chinese units.
									if (TextUtils.equals(version, "v3")) {
										long passTime = SystemClock.elapsedRealtime() - navStartTime;
										if (passTime < 60000) {
											continue;
										}
										StringBuffer outBuffer = new StringBuffer();
										StringUtils.formatTime((int)passTime / 1000, StringUtils.UnitLangEnum.ZH, outBuffer);
										speakText = speakText.replace("{type=1}", outBuffer);
									}
									details.setSpeakText(speakText);
									details.setDistanceToGdpt(detailObject.optInt("distance_to_gdpt"));
									// A missing value defaults to 10086, above every upper bound,
									// so such details are dropped once routePlanParam is set.
									int distanceToSpeakpt = detailObject.optInt("distance_to_speakpt", 10086);
									BNLogUtil.logI("distanceToSpeakpt: " + distanceToSpeakpt);
									// Without routePlanParam there is no range filter and no
									// break, so all details of this instruction are kept.
									if (routePlanParam == null) {
										detailList.add(details);
										continue;
									}
									int lowerBound = routePlanParam
											.getGuidanceRange().first;
									int upperBound;
									switch (routePlanParam
											.getRoutePlanType()) {
									case RIDING:
										upperBound = ridingSpeakRange;
										break;
									case DRIVING:
										upperBound = drivingSpeakRange;
										break;
									default:
										upperBound = defaultSpeakRange;
										break;
									}
									// Example: driving with a lower bound of 0 keeps 30 (0 ≤ 30 ≤
									// 50); riding rejects the same 30 because it exceeds 10.
									boolean speakDistanceRangeOkay = distanceToSpeakpt >= lowerBound
											&& distanceToSpeakpt <= upperBound;
									if (!speakDistanceRangeOkay) {
										continue; // 未在合理范围播报
									}
									// The first in-range detail is kept and the loop breaks, so
									// each instruction carries one detail here.
									details.setSent(TextUtils.equals(
											lastSpokenIndex, index));
									lastSpokenIndex = index;
									detailList.add(details);
									break;
								}
								if (detailList.isEmpty()) {
									continue;
								}
								instructions.setDetails(detailList);
								verbalList.add(instructions);
								break;
							}
							if (!verbalList.isEmpty()) {
								route.setVerbalInstructions(verbalList);
							}
						}
						routes.add(route);
					}
					msgBean.setRoutes(routes);
					msgBean.setCode(status);
					if (consumerRunning) { // 导航消息通知
						MessageQueue.INSTANCE.enqueue(msgBean);
					}
					// Navigation end is signalled after the final message is queued.
					if (status == 9) {
						routeResult.onNaviEnd();
					}
				} else {
					onError(status, responseString);
					return;
				}
			} catch (Exception e) {
				BNLogUtil.logE("BNAManager", "JSONException ", e);
				onError(1, "Exception:" + responseString);
				return;
			}
		}

		@Override
		public void onError(int errorNumber, String responseString) {
			BNLogUtil.logI("BNAManager", "LocResponse:" + responseString);
			// Replies whose text contains "Canceled" are dropped without a message.
			if (responseString != null && responseString.contains("Canceled")) {
				return;
			}
			if (consumerRunning) {
				MsgBean msgBean = new MsgBean();
				msgBean.setCode(errorNumber);
				msgBean.setMsg(responseString);
				MessageQueue.INSTANCE.enqueue(msgBean);
			}
		}

	};
	/**
	 * 路线规划平台回调
	 */
	public final ResponseListener routeCallback = new ResponseListener() {

		@Override
		public void onSuccess(String responseString) {
			parseRouteResult(responseString);
		}

		@Override
		public void onError(int errNumber, String errMsg) {
			// With no route callback the error is only logged.
			if (routeResult == null) {
				BNLogUtil.logI("BNAManager", "onError:routeResult == null");
				return;
			}
			BNLogUtil.logI("BNAManager", "RouteResponse:" + errMsg);
			routeResult.onFailed(errMsg);
		}
	};
	/**
	 * Compared with elapsedRealtime in sendLocData to space out requests.
	 */
	public long lastSendTime; // 上一次发送定位请求的时间点

	@Override
    public void sendLocData(LocInfo locInfo) throws PlatformException {
        // Before routePlan or after exitNavi, fixes are ignored without an exception.
        if (!navigating) {
            BNLogUtil.logI("BNAManager", "sendLocData navigating false");
            return;
        }
        if (routePlanParam == null) {
            throw new InvalidParamException("please invoke method routePlan first.");
        }
		// Fixes under 900 ms after the last accepted send are dropped: with sends at 0, 500 and
		// 950 ms, only 500 is skipped.
		if (SystemClock.elapsedRealtime() - lastSendTime < 900) {
			return;
		}
		// Set before checkLocInfo, so a fix that then throws still starts a new 900 ms window.
		lastSendTime = SystemClock.elapsedRealtime();
        checkLocInfo(locInfo);
        String locHistory = buildLocHistory(locInfo);
        // Starts the clock that gates v3 spoken texts for their first minute.
        if (firstLocPending) { // 刚规划路线后的第一个定位点
            firstLocPending = false;
            navStartTime = SystemClock.elapsedRealtime();
        }
        // 发送定位请求
        RequestSender.send(new LocationRequest(locHistory, locInfo.getState(), locCallback));
    }	

	@Override
	public void routePlan(RoutePlanParam routePlanParam, IRouteResult routeResult) throws PlatformException {
		checkRoutePlanParam(routePlanParam);
		// Shares the class lock with exitNavi.
		synchronized (NaviManager.class) {
			navigating = true;
		}
		this.routeResult = routeResult;
		this.routePlanParam = routePlanParam;
		BNLogUtil.logI("BNAManager", "routePlan: " + this.routePlanParam);
		// Without both ids a new route is requested; the reply reaches parseRouteResult through
		// routeCallback.
		if (TextUtils.isEmpty(this.routePlanParam.getRouteId()) ||
				TextUtils.isEmpty(this.routePlanParam.getSessionId())) {
			RequestSender.send(new RoutePlanRequest(this.routePlanParam, routeCallback));
		} else { // 使用routeId和sessionid
			// Reuse path: resetParam clears the stored ids, so getRouteId and getSessionId fall
			// back to routePlanParam. onSuccess runs on the caller's thread with an empty string.
			resetParam();
			routeResult.onSuccess("");
		}
		// Set on both paths, so the next sent fix restarts navStartTime.
		firstLocPending = true;
	}

	@Override
	public void addCallback(INaviMsgCallback callback) {
		BNLogUtil.logI("BNAManager", "addCallback");
		if (callback != null) {
			BNLogUtil.logI("BNAManager", "NaviMsgCallback " + callback.hashCode());
		}
		synchronized (msgCallbacks) {
			// Duplicates are ignored; startConsumer does nothing if the thread already runs.
			if (!msgCallbacks.contains(callback)) {
				msgCallbacks.add(callback);
			}
			startConsumer();
		}
	}

	@Override
	public void clearCallback() {
		BNLogUtil.logI("BNAManager", "clearCallback");
		synchronized (msgCallbacks) {
			msgCallbacks.clear();
			stopConsumer();
		}
	}

	@Override
	public void removeCallback(INaviMsgCallback callback) {
		BNLogUtil.logI("BNAManager", "removeCallback");
		synchronized (msgCallbacks) {
			msgCallbacks.remove(callback);
			// The consumer thread stops when the last callback is removed; a later addCallback
			// starts a new one.
			if (msgCallbacks.isEmpty()) {
				BNLogUtil.logI("BNAManager", "stopConsumer");
				stopConsumer();
			}
		}
	}

	@Override
	public void exitNavi() {
		BNLogUtil.logI("BNAManager", "exitNavi");
		// Per-route state is cleared, but routePlanParam and routeResult are kept until the next
		// routePlan.
		synchronized (NaviManager.class) {
			resetParam();
			navigating = false;
		}
	}

	/**
	 * Replaces a null parameter with a default one, logging a stack trace, so the result is never
	 * null.
	 */
	public RoutePlanParam ensureRoutePlanParam() {
        if (routePlanParam == null) {
        	BNLogUtil.logI("BNAManager", "routePlanParam == null");
        	BNLogUtil.printStack("routePlanParam is null why?");
        	routePlanParam = new RoutePlanParam();
        }
        return routePlanParam;
    }

	public String getRouteId() {
		// Prefers the id from the last route reply, otherwise the one given in routePlanParam.
		return TextUtils.isEmpty(routeId) ? routePlanParam.getRouteId() : routeId;
	}

	public String getSessionId() {
		// Escapes double quotes, so a"b becomes a\"b.
		return TextUtils.isEmpty(sessionId) ? routePlanParam.getSessionId()
				: sessionId.replace("\"", "\\\"");
	}

	public int getCurrentToOrigin() {
		return currentToOrigin;
	}	

	/**
	 * Called by routeCallback and by locCallback on an off-route status 4.
	 */
	public final void parseRouteResult(String responseString) {
		// Without a route callback nothing is parsed or stored.
		if (routeResult == null) {
			BNLogUtil.logI("BNAManager", "calcRoute:routeResult == null");
			return;
		}
		BNLogUtil.logI("BNAManager", "RouteResponse:" + responseString);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int status = jsonObject.optInt("status", -1);
			// A missing status reads as −1, so it is a failure; only 0 or 4 with a result is
			// accepted.
			if (jsonObject.has("result") && (status == 0 || status == 4)) {
				// Reset runs before the new ids are stored, so the reset does not erase them; it
				// also cancels pending requests.
				resetParam();
				JSONObject resultJson = jsonObject.getJSONObject("result");
				// getString throws when session_id is absent, and the catch reports onFailed.
				sessionId = resultJson.getString("session_id");
				// With total 0, routeId stays null after the reset and getRouteId falls back to
				// routePlanParam.
				if (resultJson.optInt("total", 0) > 0) {
					JSONArray routesArray = resultJson.getJSONArray("routes");
					JSONObject routeObject = routesArray.getJSONObject(0);
					routeId = routeObject.getString("route_id");
				}
				// Drops any messages queued for the previous route before reporting success.
				MessageQueue.INSTANCE.clear();
				routeResult.onSuccess(resultJson.toString());
			} else {
				routeResult.onFailed(responseString);
			}
		} catch (Exception e) {
			BNLogUtil.logE("BNAManager", "json parse ex ", e);
			routeResult.onFailed("calcRoute" + e);
		}
	}

	public final void startConsumer() {
		// Prevents a second consumer thread while one is running.
		if (consumerRunning)
			return;
		consumer = new NaviMessageConsumer();
		consumer.setCallbacks(msgCallbacks);
		consumer.start();
		consumerRunning = true;
	}

	public final void stopConsumer() {
		// With no consumer, consumerRunning is left as it is.
		if (consumer != null) {
			consumer.stop();
			consumer = null;
			consumerRunning = false;
		}
	}

	/**
	 * Each of the three checks throws InvalidParamException before any state changes.
	 */
	public final void checkRoutePlanParam(RoutePlanParam routePlanParam) throws PlatformException {
		if (routePlanParam == null) {
			BNLogUtil.logI("route param cant be null.");
			throw new InvalidParamException("route param cant be null.");
		}
		if (routePlanParam.getRoutePlanType() == null) {
			BNLogUtil.logI("route plan type cant be null.");
			throw new InvalidParamException("route plan type cant be null.");
		}
		if (routePlanParam.getGuidanceRange() == null) {
			BNLogUtil.logI("route plan range cant be null.");
			throw new InvalidParamException("route plan range cant be null.");
		}
	}

	public final void checkLocInfo(LocInfo locInfo) throws PlatformException {
		// The callback check comes first; a fix with latitude or longitude exactly 0 is rejected.
		if (msgCallbacks.isEmpty()) {
			BNLogUtil.logE("BNAManager", "msgCallbacks.isEmpty()");
			throw new NoCallbackException("没有设置诱导数据的消息回调，addCallback(INaviMsgCallback iNaviMsgCallback)");
		} else if (locInfo == null || locInfo.getGeoPoint() == null
					|| locInfo.getGeoPoint().getLat() == 0
					|| locInfo.getGeoPoint().getLng() == 0) {
			BNLogUtil.logE("BNAManager", "BNAParamIllegal -> " + locInfo);
			throw new InvalidParamException("定位参数异常");
		}
	}

	/**
	 * 缓存定位数据
	 * 
	 * @param locInfo
	 * @return 拼到网络请求的参数信息
	 */
	public final synchronized String buildLocHistory(LocInfo locInfo) {
		// The previous fix is read before the new one is appended, for the movement test.
		LocInfo lastPoint = locHistory.peekLast();
		locHistory.addLast(locInfo);
		// Keeps the newest 25 fixes by dropping the oldest.
		if (locHistory.size() > 25) {
			locHistory.poll();
		}
		boolean update = false;
		if (lastPoint == null) { // 第一次定位
			update = true;
		} else {
			double distance;
			double lastPointX = lastPoint.getGeoPoint().getLng();
			double locPointX = locInfo.getGeoPoint().getLng();
			double lastPointY = lastPoint.getGeoPoint().getLat();
			double locPointY = locInfo.getGeoPoint().getLat();
			// BD09MC uses planar distance in coordinate units. Other types use great-circle
			// metres. The threshold of 1 applies in those units.
			if (routePlanParam.getCoordType() != CoordinateType.BD09MC_TYPE) {
				distance = GeoMath.greatCircleDistance(lastPointX, lastPointY, locPointX, locPointY);
	        } else {
	            distance = GeoMath.planarDistance(lastPointX, lastPointY, locPointX, locPointY);
	        }
			if (distance > 1) { // 移动距离大于1时保留本次定位点
				update = true;
			}
		}
		// Each fix becomes 12 comma-separated fields ending in ';'. Direction uses the sensor
		// value unless it is 0, in which case it uses GPS.
		StringBuilder sb = new StringBuilder();
		for (LocInfo loc : locHistory) {
			sb.append(loc.getGeoPoint().getLng()).append(",");
			sb.append(loc.getGeoPoint().getLat()).append(",");
			sb.append(loc.getMMPoint().getLng()).append(",");
			sb.append(loc.getMMPoint().getLat()).append(",");
			sb.append(loc.getGeoPoint().getAlt()).append(",");
			sb.append(loc.getSpeed()).append(",");
			sb.append(loc.getSensorDir() == 0 ? loc.getGpsDir() : loc.getSensorDir()).append(",");
			sb.append(loc.getRadius()).append(",");
			sb.append(loc.getLocType()).append(",");
			sb.append(loc.getInRoom()).append(",");
			sb.append(loc.getSatelliteSize()).append(",");
			sb.append(loc.getGpsTime());
			sb.append(";");
		}
		// The new fix is always in the returned string, but it is kept in history only if it moved
		// more than 1 unit. Standing still therefore does not fill the history.
		if (!update) {
			locHistory.pollLast(); // 前面多加入了一次
		}
		return sb.toString();
	}

	/**
	 * Clears per-route state and cancels requests; navigating, routePlanParam, routeResult and
	 * callbacks are kept. It locks the instance like buildLocHistory, so history is not cleared
	 * mid-build.
	 */
	public final synchronized void resetParam() {
		BNLogUtil.logI("resetParam");
		RequestSender.cancelAll(); // 取消请求
		MessageQueue.INSTANCE.clear();
		lastSpokenIndex = null;
		locHistory.clear();
		routeId = null;
		sessionId = null;
		currentToOrigin = 0;
	}

}
