package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A main-thread handler that keeps a list of the messages it has queued and when each is due, so
 * that a screen can hold them while paused and send them again with the time they had left.
 */
public class PausableHandler {
    public boolean paused = false;
    public final MessageList messages = new MessageList();
    public final Handler handler;

    public PausableHandler(final Handler.Callback callback) {
        this.handler = new Handler(Looper.getMainLooper(), callback) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                PendingMessage pending = new PendingMessage();
                pending.message = Message.obtain(msg);
                pending.time = uptimeMillis;
                messages.items.add(pending);
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void dispatchMessage(Message msg) {
                // A delivered message leaves the list, so a later pause does not send it again.
                for (PendingMessage pending : messages.clone()) {
                    if (pending.message.what == msg.what && pending.time == msg.getWhen()) {
                        messages.items.remove(pending);
                        break;
                    }
                }
                super.dispatchMessage(msg);
            }
        };
    }

    public static class PendingMessage {
        public Message message;
        /** Uptime at which the message is due. */
        public long time;
        /** Time it still had to wait when held. */
        public long remaining;
    }

    public static class MessageList {
        public final ArrayList<PendingMessage> items = new ArrayList<>();

        public ArrayList<PendingMessage> clone() {
            return new ArrayList<>(items);
        }

        public void reset() {
            items.clear();
        }
    }
}
