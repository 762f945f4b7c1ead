/*
 * Carries user and room state between native code and Flutter. HostInfoApi is implemented natively
 * and bound through PigeonSetup. Through it, Dart pushes user data, encpass, room info and the
 * updateRoomMaiXuListInfo payload as strings, signals onDestory, and asks for a gift by id. The
 * gift lookup is the one call whose String return value is sent back. FlutterInfoApi goes the
 * other way, sending an encpass string to Dart and calling the Reply with null when Dart answers.
 */
package cn.v6.suer.pigeon;

import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API classes for user and room state (served by AppInfoPlugin). */
public class UserInfoPigeon {

    /** Handler of the user and room messages from Flutter. */
    public interface HostInfoApi {
        void updateUserInfo(String userData);

        void updateEncpass(String encpass);

        void updateRoomInfo(String roomInfo);

        void onDestory();

        String getGiftBeanById(String giftId);

        void updateRoomMaiXuListInfo(String maiXuInfo);

        static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, HostInfoApi api) {
            // A null api makes every bind below clear its channel, which unregisters all six
            // methods.
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "HostInfoApi", getCodec(), api);
            setup.bind("updateUserInfo", args -> {
                api.updateUserInfo((String) args.get(0));
                return null;
            });
            setup.bind("updateEncpass", args -> {
                api.updateEncpass((String) args.get(0));
                return null;
            });
            setup.bind("updateRoomInfo", args -> {
                api.updateRoomInfo((String) args.get(0));
                return null;
            });
            setup.bind("onDestory", args -> {
                // onDestory takes no arguments and the incoming list is never read, so even a null
                // message reaches the method.
                api.onDestory();
                return null;
            });
            // The String from getGiftBeanById is replied as {"result": value}; a null return
            // reaches Dart as a null result, not an error.
            setup.bind("getGiftBeanById", args -> api.getGiftBeanById((String) args.get(0)));
            setup.bind("updateRoomMaiXuListInfo", args -> {
                api.updateRoomMaiXuListInfo((String) args.get(0));
                return null;
            });
        }
    }

    /** Calls to Flutter about the user. */
    public static class FlutterInfoApi {
        private final BinaryMessenger binaryMessenger;

        public FlutterInfoApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        public static MessageCodec<Object> getCodec() {
            return StandardMessageCodec.INSTANCE;
        }

        /**
         * encpass flows both ways: Dart sets it through HostInfoApi.updateEncpass, and native code
         * pushes it to Dart through this channel.
         */
        public void updateEncpass(String encpassArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterInfoApi.updateEncpass", getCodec())
                    .send(new ArrayList<Object>(Arrays.asList(encpassArg)), channelReply -> callback.reply(null));
        }
    }
}
