/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which is not served: register
 * makes a registration id locally (from the sender id and a random UUID, no network; an empty sender
 * id is refused with INVALID_SENDER, as the service does) and keeps it
 * for the process; getMessageType reads the message_type extra of a received push. Written from
 * the app's callers.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging sInstance;

	private String mRegistrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleCloudMessaging();
		return sInstance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (mRegistrationId == null) {
			StringBuilder senders = new StringBuilder();
			for (String senderId : senderIds) {
				// as the service answers a sender id it does not know
				if (senderId == null || senderId.length() == 0)
					throw new IOException("INVALID_SENDER");
				if (senders.length() > 0)
					senders.append(',');
				senders.append(senderId);
			}
			mRegistrationId = "APA91" + senders + ":" + UUID.randomUUID().toString();
		}
		return mRegistrationId;
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}
