/*
 * Carries the pop-up system's traffic between native code and Flutter. Three host interfaces are
 * implemented natively and bound by their setup methods: page lifecycle events keyed by a page
 * string, requests for activity data, and web view events keyed by a tag string. Of these, only
 * jsEntry returns a value to Dart. Three Flutter classes go the other way, asking Dart to show a
 * chartlet or pop-up, open a normal or headless web view, or pass a socket message to a web view.
 * All channels are named dev.flutter.pigeon.<Api>.<method>, use StandardMessageCodec and carry
 * positional argument lists, so the argument order must match the Dart declarations.
 */
package cn.v6.suer.pigeon;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API classes for the pop-up system and its web views (served by RoomPopSystemPlugin). */
public class PopUpSystem {

    /** Handler of a page's pop-up lifecycle from Flutter. */
    public interface HostPopUpSystem {
        void init(String page);

        void onDestroy(String page);

        void onCreate(String page);

        void onResume(String page);

        void onPause(String page);

        void onStop(String page);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostPopUpSystem api) {
            // With a null api, every bind below clears its channel, so setup(messenger, null)
            // unregisters all six lifecycle methods at once.
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostPopUpSystem", getCodec(), api);
            // Every lifecycle binding has one shape: cast index 0 to String, call the matching
            // method, and return null so that Dart receives {"result": null}. A non-String page
            // fails with ClassCastException, which is reported as an error reply.
            setup.bind("init", args -> {
                api.init((String) args.get(0));
                return null;
            });
            setup.bind("onDestroy", args -> {
                api.onDestroy((String) args.get(0));
                return null;
            });
            setup.bind("onCreate", args -> {
                api.onCreate((String) args.get(0));
                return null;
            });
            setup.bind("onResume", args -> {
                api.onResume((String) args.get(0));
                return null;
            });
            setup.bind("onPause", args -> {
                api.onPause((String) args.get(0));
                return null;
            });
            setup.bind("onStop", args -> {
                api.onStop((String) args.get(0));
                return null;
            });
        }
    }

    /** Handler of the activity data requests from Flutter. */
    public interface HostPopUpSystemInfo {
        void getActivitiesHttpData(String eventName);

        void getActivitiesSocketData(String rUid, String typeId, String init);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostPopUpSystemInfo api) {
            // As with the lifecycle interface, a null api clears both channels here rather than
            // binding handlers.
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostPopUpSystemInfo", getCodec(), api);
            setup.bind("getActivitiesHttpData", args -> {
                api.getActivitiesHttpData((String) args.get(0));
                return null;
            });
            setup.bind("getActivitiesSocketData", args -> {
                // The positional order is rUid, typeId, init, and all three are cast to String, so
                // a numeric typeId from Dart would fail the cast and come back as an error reply.
                api.getActivitiesSocketData((String) args.get(0), (String) args.get(1), (String) args.get(2));
                return null;
            });
        }
    }

    /** Handler of the pop-up web views' events from Flutter, by web view tag. */
    public interface HostPopUpWebView {
        void onWebViewCreated(String tag);

        void onPageStarted(String tag);

        void onPageFinished(String tag);

        void onDismiss(String tag);

        void onProgress(String tag, String progress);

        void getJavaScriptChanelVoid(String tag, String methodName, String params, String name);

        String jsEntry(String tag, String methodName, String params);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostPopUpWebView api) {
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostPopUpWebView", getCodec(), api);
            setup.bind("onWebViewCreated", args -> {
                api.onWebViewCreated((String) args.get(0));
                return null;
            });
            setup.bind("onPageStarted", args -> {
                api.onPageStarted((String) args.get(0));
                return null;
            });
            setup.bind("onPageFinished", args -> {
                api.onPageFinished((String) args.get(0));
                return null;
            });
            setup.bind("onDismiss", args -> {
                api.onDismiss((String) args.get(0));
                return null;
            });
            setup.bind("onProgress", args -> {
                // progress is cast to String at index 1, so Dart must send "80" rather than 80; a
                // number throws ClassCastException and the error map is returned.
                api.onProgress((String) args.get(0), (String) args.get(1));
                return null;
            });
            setup.bind("getJavaScriptChanelVoid", args -> {
                // Four Strings by position: tag, methodName, params, name. A list with fewer than
                // four entries throws IndexOutOfBoundsException, which PigeonSetup returns as an
                // error reply with that class name as its code.
                api.getJavaScriptChanelVoid((String) args.get(0), (String) args.get(1), (String) args.get(2),
                        (String) args.get(3));
                return null;
            });
            // This is the only binding in this interface whose return value reaches Dart: the
            // String from jsEntry is replied as {"result": value}, so Dart can await it.
            setup.bind("jsEntry", args -> api.jsEntry((String) args.get(0), (String) args.get(1), (String) args.get(2)));
        }
    }

    /** Calls to Flutter showing activity chartlets and dialogs. */
    public static class FlutterPopUpSystem {
        private final BinaryMessenger binaryMessenger;

        public FlutterPopUpSystem(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /**
         * Sends [chartletArg] to Dart; the Reply is called with null once Dart answers, whatever
         * the answer holds, so callback must not be null.
         */
        public void showChartlet(String chartletArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterPopUpSystem.showChartlet", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(chartletArg)), channelReply -> callback.reply(null));
        }

        /**
         * Same pattern as showChartlet, but on the showPopUp channel, with the pop-up info string
         * as the only argument.
         */
        public void showPopUp(String infoArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterPopUpSystem.showPopUp", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(infoArg)), channelReply -> callback.reply(null));
        }
    }

    /** Calls to Flutter opening a pop-up web view. */
    public static class FlutterPopUpWebView {
        private final BinaryMessenger binaryMessenger;

        public FlutterPopUpWebView(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        public void showPopUpNormal(String urlArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterPopUpWebView.showPopUpNormal", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(urlArg)), channelReply -> callback.reply(null));
        }

        /**
         * Sends [typeArg, urlArg] in that order; apart from its channel name, it differs from
         * showPopUpNormal only by the leading type argument.
         */
        public void showPopUpHeadless(String typeArg, String urlArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterPopUpWebView.showPopUpHeadless", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(typeArg, urlArg)), channelReply -> callback.reply(null));
        }
    }

    /** Calls to Flutter passing a socket message to a pop-up web view. */
    public static class FlutterSendSocketWebView {
        private final BinaryMessenger binaryMessenger;

        public FlutterSendSocketWebView(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /**
         * Sends [jsonSocketMsgArg, nameArg, tagArg]. The tag comes last here but first in
         * HostPopUpWebView's methods, so the two directions order their arguments differently.
         */
        public void sendSocketToWebView(String jsonSocketMsgArg, String nameArg, String tagArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterSendSocketWebView.sendSocketToWebView", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(jsonSocketMsgArg, nameArg, tagArg)),
                            channelReply -> callback.reply(null));
        }
    }
}
