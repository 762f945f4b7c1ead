/*
 * Carries the environment Flutter selects to the host. An Environment crosses as a map with the
 * single key envType, and EnvironmentHostCodec adds type tag 128 to the standard codec so that map
 * is wrapped and unwrapped as an Environment object. EnvironmentHost.setup binds "getEnvironment"
 * through PigeonSetup to the host api, casting the first argument to the Environment the codec
 * decoded, and answers with the api's Boolean.
 */
package cn.v6.suer.pigeon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Pigeon API classes for the environment switch (served by AppInfoPlugin). */
public class EnvironmentPigeon {

    /** The environment Flutter selects: envType 1 is test, any other online. */
    public static class Environment {
        /**
         * Boxed, so it may be null when Flutter sends none.
         */
        private Long envType;

        public Long getEnvType() {
            return envType;
        }

        public void setEnvType(Long setterArg) {
            this.envType = setterArg;
        }

        /**
         * Writes the one key that fromMap reads, so a round trip keeps envType.
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("envType", envType);
            return toMapResult;
        }

        static Environment fromMap(Map<String, Object> map) {
            Environment fromMapResult = new Environment();
            fromMapResult.envType = PigeonSetup.toLong(map.get("envType"));
            return fromMapResult;
        }
    }

    private static class EnvironmentHostCodec extends StandardMessageCodec {
        /**
         * One shared instance; the codec holds no state.
         */
        static final EnvironmentHostCodec INSTANCE = new EnvironmentHostCodec();

        @Override
        @SuppressWarnings("unchecked")
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // In Java (byte) 128 is -128; the writer below writes int 128, whose low byte 0x80
            // reads back as -128, so the two match.
            if (type == (byte) 128) {
                // After the tag comes the Environment's map, read as a standard value.
                return Environment.fromMap((Map<String, Object>) readValue(buffer));
            }
            // Every other tag is decoded as the standard codec does.
            return super.readValueOfType(type, buffer);
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Environment) {
                // Tag first, so the reader knows the next value is an Environment's map.
                stream.write(128);
                // The map is not an Environment, so this recursive call writes it through the
                // standard path.
                writeValue(stream, ((Environment) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** Handler of the environment switch from Flutter. */
    public interface EnvironmentHost {
        Boolean getEnvironment(Environment environment);

        static MessageCodec<Object> getCodec() {
            return EnvironmentHostCodec.INSTANCE;
        }

        /** Sets up api to handle messages through binaryMessenger; null unregisters. */
        static void setup(BinaryMessenger binaryMessenger, EnvironmentHost api) {
            PigeonSetup setup = new PigeonSetup(binaryMessenger, "EnvironmentHost", getCodec(), api);
            // The argument arrives already decoded by this interface's codec, so the cast finds an
            // Environment.
            setup.bind("getEnvironment", args -> api.getEnvironment((Environment) args.get(0)));
        }
    }
}
