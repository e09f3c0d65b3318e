/*
 * Starts a meeting from a chat by asking an external meetings app for a PMI through a started
 * service, then acting on the reply delivered to a ResultReceiver. startMeetings first checks that
 * the app's package exists and otherwise falls back to openInstallPage. The service's answer opens
 * either a start link carrying the PMI or a sign-in link. When a PMI is present, the invite text
 * the service returns is also posted into the chat, and the chat URI's prefix chooses which
 * backend sends it.
 */
package com.zalnenia.meetings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;

import com.google.common.collect.Lists;
import com.zalnenia.Alaska;
import com.zalnenia.Constants;
import com.zalnenia.Logger;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.util.StringUtils;

import java.util.Locale;

public final class MeetingUtil {

	/**
	 * Must run on a thread with a Looper, because the receiver's Handler is built from the current
	 * thread, and the reply is handled on that same thread.
	 */
	public static void startMeetings(final Context context, final String chatUri) {
		if (!MeetingUtil.isInstalled(context)) {
			openInstallPage(context);
			return;
		}
		// create a receiver for the result callback.
		ResultReceiver externalReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultCode == Activity.RESULT_OK) {
					// A PMI of 0, whether sent or absent from the bundle, counts as no PMI, so
					// pmiString stays null and the sign-in link is used.
					long pmi = resultData.getLong("com.blackberry.bbm.meetings.result.PmiNumber", 0);
					String inviteText = resultData.getString("com.blackberry.bbm.meetings.result.InviteText", null);
					String pmiString = pmi != 0 ? Long.toString(pmi) : null;

					String meetingUri;
					if (!StringUtils.isEmpty(pmiString)) {
						// Example: a PMI of 12345 yields the start link with MID=12345.
						meetingUri = String.format(Locale.ENGLISH, "bbmmtg://start?MID=%s&caller=BBM", pmiString);
					} else {
						meetingUri = "bbmmtg://signin";
						Logger.info("PMI is not set, launching meetings app to sign in");
					}
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(meetingUri)));

					// Post the invite to the chat only when a PMI is set.
					if (!StringUtils.isEmpty(pmiString)) {
						// The prefix decides the route: one kind of conversation gets a JSON
						// message through the group manager's request queue, the other a
						// dispatched request to the model; a null or unknown URI is only logged,
						// after the meeting link has already opened.
						if (chatUri != null && chatUri.startsWith("bbgpim://conversation/")) {
							ClientRequestQueue crq = (ClientRequestQueue)Alaska.getGroupManager();
							crq.send(GroupJsonBuilder.createMessage(chatUri, inviteText));
						} else if (chatUri != null && chatUri.startsWith("bbmpim://conversation/")) {
							ActionDispatcher dispatcher = (ActionDispatcher)Alaska.getBbmdsModel();
							dispatcher.dispatch(ConversationRequests.createMessage(inviteText, Lists.newArrayList(new String[]{chatUri})));
						} else
							Logger.info("Invalid chat uri when starting meeting.");
					}
				} else {
					// Any result other than RESULT_OK, including a failure, sends the user to sign
					// in.
					Logger.info("PMI is not set, launching meetings app to sign in");
					Intent signinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bbmmtg://signin"));
					context.startActivity(signinIntent);
				}
			}
		};

		// Round-trip the receiver through a Parcel so only a plain ResultReceiver is passed to the service.
		Parcel parcel = Parcel.obtain();
		externalReceiver.writeToParcel(parcel, 0 /* flags */);
		parcel.setDataPosition(0);
		// The copy read back from the Parcel forwards each result to the original receiver, so
		// onReceiveResult above still runs.
		ResultReceiver resultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		// ask meetings for the PMI.
		try {
			Intent meetingIntent = new Intent();
			// The explicit component targets the meetings service directly; the action names the
			// PMI request and the extra carries the receiver that will get the answer.
			meetingIntent.setComponent(new ComponentName("com.blackberry.bbm.meetings", "com.blackberry.bbm.meetings.MeetingsService"));
			meetingIntent.putExtra("com.blackberry.bbm.meetings.extra.ResultReceiver", resultReceiver);
			meetingIntent.setAction("com.blackberry.bbm.meetings.RequestPmiNumber");

			context.startService(meetingIntent);
		} catch (Exception ex) {
			// A failure here is only logged, and no callback then arrives, so nothing further
			// happens.
			Logger.info("Unable to launch meetings service", ex);
		}

	}

	public static void openInstallPage(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.MEETINGS_INSTALL_URL)));
		Logger.info("Meetings application is not installed.");
	}

	public static boolean isInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// Used as a presence check only; the returned info is discarded, and a
			// NameNotFoundException means not installed.
			pm.getPackageInfo("com.blackberry.bbm.meetings", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

}
