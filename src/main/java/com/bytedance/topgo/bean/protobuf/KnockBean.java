package com.bytedance.topgo.bean.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.ExtensionRegistryLite;

public final class KnockBean {
    private KnockBean() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface alg_infoOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string alg = 1;</code>
         */
        String getAlg();

        /**
         * <code>string alg = 1;</code>
         */
        ByteString
        getAlgBytes();

        /**
         * <code>string secret = 2;</code>
         */
        String getSecret();

        /**
         * <code>string secret = 2;</code>
         */
        ByteString
        getSecretBytes();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class alg_info extends
            GeneratedMessageLite<
                    alg_info, alg_info.Builder>
            implements alg_infoOrBuilder {
        private static final alg_info DEFAULT_INSTANCE;
        public static final int ALG_FIELD_NUMBER = 1;
        public static final int SECRET_FIELD_NUMBER = 2;
        private static volatile Parser<alg_info> PARSER;
        private String alg_;
        private String secret_;

        static {
            DEFAULT_INSTANCE = new alg_info
            ();
            GeneratedMessageLite.registerDefaultInstance(
                    alg_info.class, DEFAULT_INSTANCE);
        }

        private alg_info
        () {
            alg_ = "";
            secret_ = "";
        }

        public static Parser<alg_info> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static alg_info parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static alg_info parseFrom(
                 ByteString data,
                 ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static alg_info parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static alg_info parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static alg_info parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static alg_info parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static alg_info parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static alg_info parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static alg_info parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static alg_info parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(alg_info prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static alg_info getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static alg_info parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static alg_info parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @Override
        public String getAlg() {
            return alg_;
        }

        @Override
        public ByteString getAlgBytes() {
            return ByteString.copyFromUtf8(alg_);
        }

        private void setAlg(
                String value) {
            value.getClass(); // rejects null
            alg_ = value;
        }

        private void setAlgBytes(
                ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            alg_ = value.toStringUtf8();
        }

        private void clearAlg() {
            alg_ = getDefaultInstance().getAlg();
        }

        @Override
        public String getSecret() {
            return secret_;
        }

        @Override
        public ByteString getSecretBytes() {
            return ByteString.copyFromUtf8(secret_);
        }

        private void setSecret(
                String value) {
            value.getClass(); // rejects null
            secret_ = value;
        }

        private void setSecretBytes(
                ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            secret_ = value.toStringUtf8();
        }

        private void clearSecret() {
            secret_ = getDefaultInstance().getSecret();
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new alg_info
                            ();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "alg_",
                            "secret_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                                    "";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<alg_info> tmpParser =
                            PARSER;
                    if (tmpParser == null) {
                        synchronized (alg_info.class) {
                            tmpParser = PARSER;
                            if (tmpParser == null) {
                                PARSER =
                                        tmpParser =
                                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return tmpParser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        alg_info, Builder>
                implements alg_infoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>string alg = 1;</code>
             */
            @Override
            public String getAlg() {
                return instance.getAlg();
            }

            /**
             * <code>string alg = 1;</code>
             */
            @Override
            public ByteString getAlgBytes() {
                return instance.getAlgBytes();
            }

            /**
             * <code>string alg = 1;</code>
             */
            public Builder setAlg(
                    String value) {
                copyOnWrite();
                instance.setAlg(value);
                return this;
            }

            /**
             * <code>string alg = 1;</code>
             */
            public Builder setAlgBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAlgBytes(value);
                return this;
            }

            /**
             * <code>string alg = 1;</code>
             */
            public Builder clearAlg() {
                copyOnWrite();
                instance.clearAlg();
                return this;
            }

            /**
             * <code>string secret = 2;</code>
             */
            @Override
            public String getSecret() {
                return instance.getSecret();
            }

            /**
             * <code>string secret = 2;</code>
             */
            @Override
            public ByteString getSecretBytes() {
                return instance.getSecretBytes();
            }

            /**
             * <code>string secret = 2;</code>
             */
            public Builder setSecret(
                    String value) {
                copyOnWrite();
                instance.setSecret(value);
                return this;
            }

            /**
             * <code>string secret = 2;</code>
             */
            public Builder setSecretBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSecretBytes(value);
                return this;
            }

            /**
             * <code>string secret = 2;</code>
             */
            public Builder clearSecret() {
                copyOnWrite();
                instance.clearSecret();
                return this;
            }
        }
    }

    public interface knocking_request_bodyOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string auth_code = 1;</code>
         */
        String getAuthCode();

        /**
         * <code>string auth_code = 1;</code>
         */
        ByteString
        getAuthCodeBytes();

        /**
         * <code>uint32 user_id = 2;</code>
         */
        int getUserId();

        /**
         * <code>string device_id = 3;</code>
         */
        String getDeviceId();

        /**
         * <code>string device_id = 3;</code>
         */
        ByteString
        getDeviceIdBytes();

        /**
         * <code>int64 timestamp = 4;</code>
         */
        long getTimestamp();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class knocking_request_body extends
            GeneratedMessageLite<
                    knocking_request_body, knocking_request_body.Builder>
            implements knocking_request_bodyOrBuilder {
        private static final knocking_request_body DEFAULT_INSTANCE;
        public static final int AUTH_CODE_FIELD_NUMBER = 1;
        public static final int USER_ID_FIELD_NUMBER = 2;
        public static final int DEVICE_ID_FIELD_NUMBER = 3;
        public static final int TIMESTAMP_FIELD_NUMBER = 4;
        private static volatile Parser<knocking_request_body> PARSER;
        private String authCode_;
        private int userId_;
        private String deviceId_;
        private long timestamp_;

        static {
            DEFAULT_INSTANCE = new knocking_request_body
            ();
            GeneratedMessageLite.registerDefaultInstance(
                    knocking_request_body.class, DEFAULT_INSTANCE);
        }

        private knocking_request_body
        () {
            authCode_ = "";
            deviceId_ = "";
        }

        public static Parser<knocking_request_body> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static knocking_request_body parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static knocking_request_body parseFrom(
                 ByteString data,
                 ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static knocking_request_body parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static knocking_request_body parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static knocking_request_body parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static knocking_request_body parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static knocking_request_body parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static knocking_request_body parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static knocking_request_body parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static knocking_request_body parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(knocking_request_body prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static knocking_request_body getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static knocking_request_body parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static knocking_request_body parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @Override
        public String getAuthCode() {
            return authCode_;
        }

        @Override
        public ByteString getAuthCodeBytes() {
            return ByteString.copyFromUtf8(authCode_);
        }

        private void setAuthCode(
                String value) {
            value.getClass(); // rejects null
            authCode_ = value;
        }

        private void setAuthCodeBytes(
                ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            authCode_ = value.toStringUtf8();
        }

        private void clearAuthCode() {
            authCode_ = getDefaultInstance().getAuthCode();
        }

        @Override
        public int getUserId() {
            return userId_;
        }

        private void setUserId(
                int value) {
            userId_ = value;
        }

        private void clearUserId() {
            userId_ = 0;
        }

        @Override
        public String getDeviceId() {
            return deviceId_;
        }

        @Override
        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(deviceId_);
        }

        private void setDeviceId(
                String value) {
            value.getClass(); // rejects null
            deviceId_ = value;
        }

        private void setDeviceIdBytes(
                ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            deviceId_ = value.toStringUtf8();
        }

        private void clearDeviceId() {
            deviceId_ = getDefaultInstance().getDeviceId();
        }

        @Override
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(
                long value) {
            timestamp_ = value;
        }

        private void clearTimestamp() {
            timestamp_ = 0L;
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new knocking_request_body
                            ();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "authCode_",
                            "userId_",
                            "deviceId_",
                            "timestamp_",
                    };
                    String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u000b\u0003" +
                                    "\u0208\u0004\u0002";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<knocking_request_body> tmpParser =
                            PARSER;
                    if (tmpParser == null) {
                        synchronized (knocking_request_body.class) {
                            tmpParser = PARSER;
                            if (tmpParser == null) {
                                PARSER =
                                        tmpParser =
                                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return tmpParser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        knocking_request_body, Builder>
                implements knocking_request_bodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>string auth_code = 1;</code>
             */
            @Override
            public String getAuthCode() {
                return instance.getAuthCode();
            }

            /**
             * <code>string auth_code = 1;</code>
             */
            @Override
            public ByteString getAuthCodeBytes() {
                return instance.getAuthCodeBytes();
            }

            /**
             * <code>string auth_code = 1;</code>
             */
            public Builder setAuthCode(
                    String value) {
                copyOnWrite();
                instance.setAuthCode(value);
                return this;
            }

            /**
             * <code>string auth_code = 1;</code>
             */
            public Builder setAuthCodeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAuthCodeBytes(value);
                return this;
            }

            /**
             * <code>string auth_code = 1;</code>
             */
            public Builder clearAuthCode() {
                copyOnWrite();
                instance.clearAuthCode();
                return this;
            }

            /**
             * <code>uint32 user_id = 2;</code>
             */
            @Override
            public int getUserId() {
                return instance.getUserId();
            }

            /**
             * <code>uint32 user_id = 2;</code>
             */
            public Builder setUserId(int value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            /**
             * <code>uint32 user_id = 2;</code>
             */
            public Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }

            /**
             * <code>string device_id = 3;</code>
             */
            @Override
            public String getDeviceId() {
                return instance.getDeviceId();
            }

            /**
             * <code>string device_id = 3;</code>
             */
            @Override
            public ByteString getDeviceIdBytes() {
                return instance.getDeviceIdBytes();
            }

            /**
             * <code>string device_id = 3;</code>
             */
            public Builder setDeviceId(
                    String value) {
                copyOnWrite();
                instance.setDeviceId(value);
                return this;
            }

            /**
             * <code>string device_id = 3;</code>
             */
            public Builder setDeviceIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setDeviceIdBytes(value);
                return this;
            }

            /**
             * <code>string device_id = 3;</code>
             */
            public Builder clearDeviceId() {
                copyOnWrite();
                instance.clearDeviceId();
                return this;
            }

            /**
             * <code>int64 timestamp = 4;</code>
             */
            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }

            /**
             * <code>int64 timestamp = 4;</code>
             */
            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            /**
             * <code>int64 timestamp = 4;</code>
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }
        }
    }

    public interface knocking_responseOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string type = 1;</code>
         */
        String getType();

        /**
         * <code>string type = 1;</code>
         */
        ByteString
        getTypeBytes();

        /**
         * <code>bool enable = 2;</code>
         */
        boolean getEnable();

        /**
         * <code>alg_info alg_info = 3;</code>
         */
        boolean hasAlgInfo();

        /**
         * <code>alg_info alg_info = 3;</code>
         */
        alg_info getAlgInfo();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class knocking_response extends
            GeneratedMessageLite<
                    knocking_response, knocking_response.Builder>
            implements knocking_responseOrBuilder {
        private static final knocking_response DEFAULT_INSTANCE;
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int ENABLE_FIELD_NUMBER = 2;
        public static final int ALG_INFO_FIELD_NUMBER = 3;
        private static volatile Parser<knocking_response> PARSER;
        private int bitField0_;
        private String type_;
        private boolean enable_;
        private alg_info algInfo_;

        static {
            DEFAULT_INSTANCE = new knocking_response
            ();
            GeneratedMessageLite.registerDefaultInstance(
                    knocking_response.class, DEFAULT_INSTANCE);
        }

        private knocking_response
        () {
            type_ = "";
        }

        public static Parser<knocking_response> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static knocking_response parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static knocking_response parseFrom(
                 ByteString data,
                 ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static knocking_response parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static knocking_response parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static knocking_response parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static knocking_response parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static knocking_response parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static knocking_response parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static knocking_response parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static knocking_response parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(knocking_response prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static knocking_response getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static knocking_response parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static knocking_response parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @Override
        public String getType() {
            return type_;
        }

        @Override
        public ByteString getTypeBytes() {
            return ByteString.copyFromUtf8(type_);
        }

        private void setType(
                String value) {
            value.getClass(); // rejects null
            type_ = value;
        }

        private void setTypeBytes(
                ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();
        }

        private void clearType() {
            type_ = getDefaultInstance().getType();
        }

        @Override
        public boolean getEnable() {
            return enable_;
        }

        private void setEnable(
                boolean value) {
            enable_ = value;
        }

        private void clearEnable() {
            enable_ = false;
        }

        @Override
        public boolean hasAlgInfo() {
            return ((bitField0_ & 1) != 0);
        }

        @Override
        public alg_info getAlgInfo() {
            return algInfo_ == null ? alg_info.getDefaultInstance() : algInfo_;
        }

        private void setAlgInfo(alg_info value) {
            value.getClass(); // rejects null
            algInfo_ = value;
            bitField0_ |= 1;
        }

        private void mergeAlgInfo(alg_info value) {
            value.getClass(); // rejects null
            if (algInfo_ != null &&
                    algInfo_ != alg_info.getDefaultInstance()) {
                algInfo_ =
                        alg_info.newBuilder(algInfo_).mergeFrom(value).buildPartial();
            } else {
                algInfo_ = value;
            }
            bitField0_ |= 1;
        }

        private void clearAlgInfo() {
            algInfo_ = null;
            bitField0_ = (bitField0_ & ~1);
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new knocking_response
                            ();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "type_",
                            "enable_",
                            "algInfo_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0007\u0003" +
                                    "\u1009\u0000";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<knocking_response> tmpParser =
                            PARSER;
                    if (tmpParser == null) {
                        synchronized (knocking_response.class) {
                            tmpParser = PARSER;
                            if (tmpParser == null) {
                                PARSER =
                                        tmpParser =
                                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return tmpParser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        knocking_response, Builder>
                implements knocking_responseOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>string type = 1;</code>
             */
            @Override
            public String getType() {
                return instance.getType();
            }

            /**
             * <code>string type = 1;</code>
             */
            @Override
            public ByteString getTypeBytes() {
                return instance.getTypeBytes();
            }

            /**
             * <code>string type = 1;</code>
             */
            public Builder setType(
                    String value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            /**
             * <code>string type = 1;</code>
             */
            public Builder setTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTypeBytes(value);
                return this;
            }

            /**
             * <code>string type = 1;</code>
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            /**
             * <code>bool enable = 2;</code>
             */
            @Override
            public boolean getEnable() {
                return instance.getEnable();
            }

            /**
             * <code>bool enable = 2;</code>
             */
            public Builder setEnable(boolean value) {
                copyOnWrite();
                instance.setEnable(value);
                return this;
            }

            /**
             * <code>bool enable = 2;</code>
             */
            public Builder clearEnable() {
                copyOnWrite();
                instance.clearEnable();
                return this;
            }

            @Override
            public boolean hasAlgInfo() {
                return instance.hasAlgInfo();
            }

            @Override
            public alg_info getAlgInfo() {
                return instance.getAlgInfo();
            }

            public Builder setAlgInfo(alg_info value) {
                copyOnWrite();
                instance.setAlgInfo(value);
                return this;
            }

            public Builder setAlgInfo(
                    alg_info.Builder builderForValue) {
                copyOnWrite();
                instance.setAlgInfo(builderForValue.build());
                return this;
            }

            public Builder mergeAlgInfo(alg_info value) {
                copyOnWrite();
                instance.mergeAlgInfo(value);
                return this;
            }

            public Builder clearAlgInfo() {
                copyOnWrite();
                instance.clearAlgInfo();
                return this;
            }
        }
    }

    public interface responseOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>int32 code = 1;</code>
         */
        int getCode();

        /**
         * <code>knocking_response data = 2;</code>
         */
        boolean hasData();

        /**
         * <code>knocking_response data = 2;</code>
         */
        knocking_response getData();

        /**
         * <code>string message = 3;</code>
         */
        String getMessage();

        /**
         * <code>string message = 3;</code>
         */
        ByteString
        getMessageBytes();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class response extends
            GeneratedMessageLite<
                    response, response.Builder>
            implements responseOrBuilder {
        private static final response DEFAULT_INSTANCE;
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int DATA_FIELD_NUMBER = 2;
        public static final int MESSAGE_FIELD_NUMBER = 3;
        private static volatile Parser<response> PARSER;
        private int bitField0_;
        private int code_;
        private knocking_response data_;
        private String message_;

        static {
            DEFAULT_INSTANCE = new response
            ();
            GeneratedMessageLite.registerDefaultInstance(
                    response.class, DEFAULT_INSTANCE);
        }

        private response
        () {
            message_ = "";
        }

        public static Parser<response> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static response parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static response parseFrom(
                 ByteString data,
                 ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static response parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static response parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static response parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static response parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static response parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static response parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static response parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static response parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(response prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static response getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static response parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static response parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @Override
        public int getCode() {
            return code_;
        }

        private void setCode(
                int value) {
            code_ = value;
        }

        private void clearCode() {
            code_ = 0;
        }

        @Override
        public boolean hasData() {
            return ((bitField0_ & 1) != 0);
        }

        @Override
        public knocking_response getData() {
            return data_ == null ? knocking_response.getDefaultInstance() : data_;
        }

        private void setData(knocking_response value) {
            value.getClass(); // rejects null
            data_ = value;
            bitField0_ |= 1;
        }

        private void mergeData(knocking_response value) {
            value.getClass(); // rejects null
            if (data_ != null &&
                    data_ != knocking_response.getDefaultInstance()) {
                data_ =
                        knocking_response.newBuilder(data_).mergeFrom(value).buildPartial();
            } else {
                data_ = value;
            }
            bitField0_ |= 1;
        }

        private void clearData() {
            data_ = null;
            bitField0_ = (bitField0_ & ~1);
        }

        @Override
        public String getMessage() {
            return message_;
        }

        @Override
        public ByteString getMessageBytes() {
            return ByteString.copyFromUtf8(message_);
        }

        private void setMessage(
                String value) {
            value.getClass(); // rejects null
            message_ = value;
        }

        private void setMessageBytes(
                ByteString value) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            message_ = value.toStringUtf8();
        }

        private void clearMessage() {
            message_ = getDefaultInstance().getMessage();
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new response
                            ();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "code_",
                            "data_",
                            "message_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u1009\u0000" +
                                    "\u0003\u0208";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<response> tmpParser =
                            PARSER;
                    if (tmpParser == null) {
                        synchronized (response.class) {
                            tmpParser = PARSER;
                            if (tmpParser == null) {
                                PARSER =
                                        tmpParser =
                                                new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return tmpParser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        response, Builder>
                implements responseOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>int32 code = 1;</code>
             */
            @Override
            public int getCode() {
                return instance.getCode();
            }

            /**
             * <code>int32 code = 1;</code>
             */
            public Builder setCode(int value) {
                copyOnWrite();
                instance.setCode(value);
                return this;
            }

            /**
             * <code>int32 code = 1;</code>
             */
            public Builder clearCode() {
                copyOnWrite();
                instance.clearCode();
                return this;
            }

            @Override
            public boolean hasData() {
                return instance.hasData();
            }

            @Override
            public knocking_response getData() {
                return instance.getData();
            }

            public Builder setData(knocking_response value) {
                copyOnWrite();
                instance.setData(value);
                return this;
            }

            public Builder setData(
                    knocking_response.Builder builderForValue) {
                copyOnWrite();
                instance.setData(builderForValue.build());
                return this;
            }

            public Builder mergeData(knocking_response value) {
                copyOnWrite();
                instance.mergeData(value);
                return this;
            }

            public Builder clearData() {
                copyOnWrite();
                instance.clearData();
                return this;
            }

            /**
             * <code>string message = 3;</code>
             */
            @Override
            public String getMessage() {
                return instance.getMessage();
            }

            /**
             * <code>string message = 3;</code>
             */
            @Override
            public ByteString getMessageBytes() {
                return instance.getMessageBytes();
            }

            /**
             * <code>string message = 3;</code>
             */
            public Builder setMessage(
                    String value) {
                copyOnWrite();
                instance.setMessage(value);
                return this;
            }

            /**
             * <code>string message = 3;</code>
             */
            public Builder setMessageBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMessageBytes(value);
                return this;
            }

            /**
             * <code>string message = 3;</code>
             */
            public Builder clearMessage() {
                copyOnWrite();
                instance.clearMessage();
                return this;
            }
        }
    }
}
