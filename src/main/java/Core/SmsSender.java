/*
 * Sends one text message over WMA on a worker thread. The static sending flag allows one send at a
 * time, and the callbacks report the result from that thread.
 */
package Core;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {

	private String address;
	private String message;

	/**
	 * This method is called in a separate thread to send an SMS Message.
	 */
	public void run() {
		String dest = "sms://" + address;
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open(dest);
			TextMessage text = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			text.setAddress(dest);
			text.setPayloadText(message);
			connection.send(text);
			// The success callback runs before sending is cleared, so a send() made from it is
			// dropped.
			if (onSuccess != null) onSuccess.run();
			sending = false;
		} catch (Throwable e) {
			sending = false;
			e.printStackTrace();
			if (onFailure != null) onFailure.run();
		} finally {
			try {
				// Closed in both outcomes, and a close failure is only printed.
				if (connection != null) connection.close();
			} catch (IOException e) { e.printStackTrace(); }
		}
	}

	private Callback onSuccess;
	private Callback onFailure;
	public static boolean sending;

	private SmsSender(String message, String address, Callback onSuccess, Callback onFailure) {
		this.message = message;
		this.address = address;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	/**
	 * Sends the message in a new thread, unless another message is being sent.
	 */
	public static void send(String message, String address, Callback onSuccess, Callback onFailure) {
		SmsSender sms = new SmsSender(message, address, onSuccess, onFailure);
		// While a send is running the new request is dropped without calling either callback.
		if (!sending) {
			sending = true;
			Thread smsThread = new Thread(sms);
			smsThread.start();
		}
	}

}
