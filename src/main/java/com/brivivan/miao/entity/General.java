/*
 * Defines a shared protobuf vocabulary of nine enums (phone, encryption, result, error, text, chat
 * and set-or-clear codes, plus two command-code sets) and one CommonAck message that carries a tid
 * and an error code. A static block at the end builds the file descriptor from serialized
 * descriptor data. Through a callback, it stores that descriptor, CommonAck's message descriptor
 * and CommonAck's field accessor table in static fields. Each enum's getDescriptor picks its type
 * from that file descriptor by a fixed position from 0 to 8, so the order of enums in the
 * descriptor data must match those positions. Enums convert wire numbers to constants with
 * valueOf(int), which yields null for unlisted numbers. CommonAck is built or parsed through its
 * Builder, which tracks field presence in a bit mask and refuses to finish parsing when either
 * required field is missing.
 */
package com.brivivan.miao.entity;

public final class General {
  /**
   * Private, so General serves only as a holder for nested types and static descriptor state and
   * is never instantiated.
   */
  private General() {}
  /**
   * The body is empty, so calling this leaves the given registry unchanged; callers can still
   * invoke it the same way they would for any protobuf file.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code pb.EPhoneType}
   */
  public enum EPhoneType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>EPT_UNKNOWN = 0;</code>
     */
    EPT_UNKNOWN(0, 0),
    /**
     * <code>EPT_ANDROID = 1;</code>
     */
    EPT_ANDROID(1, 1),
    /**
     * <code>EPT_IOS = 2;</code>
     */
    EPT_IOS(2, 2),
    /**
     * Each constant above passes (index, value). The index is its position in this enum's
     * descriptor value list and in VALUES, and the value is its protobuf wire number. Here both
     * coincide for all three constants, but they need not: see EResType, where they diverge.
     */
    ;

    /**
     * <code>EPT_UNKNOWN = 0;</code>
     */
    public static final int EPT_UNKNOWN_VALUE = 0;
    /**
     * <code>EPT_ANDROID = 1;</code>
     */
    public static final int EPT_ANDROID_VALUE = 1;
    /**
     * <code>EPT_IOS = 2;</code>
     */
    public static final int EPT_IOS_VALUE = 2;


    /**
     * Returns the wire number, not the index; serialization of an enum field writes this number,
     * and valueOf(int) is its inverse.
     */
    public final int getNumber() { return value; }

    /**
     * Maps a wire number back to a constant. Any number other than 0, 1 or 2, for example 3 or -1,
     * falls to default and returns null rather than throwing, so callers that take the number from
     * parsed input must check for null.
     */
    public static EPhoneType valueOf(int value) {
      switch (value) {
        case 0: return EPT_UNKNOWN;
        case 1: return EPT_ANDROID;
        case 2: return EPT_IOS;
        default: return null;
      }
    }

    /**
     * Exposes the number-to-constant lookup that the protobuf runtime uses when it parses enum
     * fields of this type.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<EPhoneType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Anonymous EnumLiteMap that simply delegates to valueOf(int), so it inherits the null result
     * for unknown numbers.
     */
    private static com.google.protobuf.Internal.EnumLiteMap<EPhoneType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EPhoneType>() {
            public EPhoneType findValueByNumber(int number) {
              return EPhoneType.valueOf(number);
            }
          };

    /**
     * Looks the descriptor entry up by index, not by number. This works because the constants here
     * are declared in the same order as the values in the descriptor.
     */
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Fetches enum type 0 from General's file descriptor. The position must match this enum's
     * place in the descriptor data; with a wrong position every descriptor lookup here would
     * return another enum's values.
     */
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a fresh copy of the array on every call. VALUES[i] is
     * the constant with index i, since the constants are declared in index order.
     */
    private static final EPhoneType[] VALUES = values();

    /**
     * Converts a reflective value descriptor back to a constant; the counterpart of
     * getValueDescriptor.
     */
    public static EPhoneType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Compares descriptor identity with !=, so a value descriptor from any other enum type, or
      // from a separately built descriptor of the same type, is rejected with
      // IllegalArgumentException.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // desc.getIndex() is the position in the descriptor's value list, which equals the
      // constant's index field. For example, the EPT_IOS descriptor has index 2 and yields
      // VALUES[2], which is EPT_IOS.
      return VALUES[desc.getIndex()];
    }

    /**
     * Position in the descriptor value list; within this enum only getValueDescriptor reads it.
     */
    private final int index;
    /**
     * Wire number, returned by getNumber and matched by the switch in valueOf(int).
     */
    private final int value;

    private EPhoneType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pb.EEncryptionType}
   */
  public enum EEncryptionType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>EENCRYPT_UNKNOWN = 0;</code>
     */
    EENCRYPT_UNKNOWN(0, 0),
    /**
     * <code>EENCRYPT_NONE = 1;</code>
     */
    EENCRYPT_NONE(1, 1),
    /**
     * <code>EENCRYPT_AES = 2;</code>
     */
    EENCRYPT_AES(2, 2),
    /**
     * Uses the same (index, value) layout and lookup scheme as EPhoneType; index and number
     * coincide for all three constants.
     */
    ;

    /**
     * <code>EENCRYPT_UNKNOWN = 0;</code>
     */
    public static final int EENCRYPT_UNKNOWN_VALUE = 0;
    /**
     * <code>EENCRYPT_NONE = 1;</code>
     */
    public static final int EENCRYPT_NONE_VALUE = 1;
    /**
     * <code>EENCRYPT_AES = 2;</code>
     */
    public static final int EENCRYPT_AES_VALUE = 2;


    public final int getNumber() { return value; }

    /**
     * Returns null for any number but 0, 1 or 2, so an unrecognized encryption code arrives as
     * null, not as EENCRYPT_UNKNOWN.
     */
    public static EEncryptionType valueOf(int value) {
      switch (value) {
        case 0: return EENCRYPT_UNKNOWN;
        case 1: return EENCRYPT_NONE;
        case 2: return EENCRYPT_AES;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<EEncryptionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<EEncryptionType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EEncryptionType>() {
            public EEncryptionType findValueByNumber(int number) {
              return EEncryptionType.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Indexes by position, which here equals the wire number for every constant.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 1 in the file descriptor, the slot right after EPhoneType; moving enums in the
      // descriptor data would require changing this position.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(1);
    }

    private static final EEncryptionType[] VALUES = values();

    public static EEncryptionType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Identity check against this enum's own descriptor; a descriptor belonging to EPhoneType,
      // for instance, throws even though its value indexes overlap.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // VALUES[desc.getIndex()] is safe only after the type check, because the index range 0 to 2
      // is specific to this enum.
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private EEncryptionType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pb.EResType}
   */
  public enum EResType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>ERT_UNKNOWN = 0;</code>
     */
    ERT_UNKNOWN(0, 0),
    /**
     * <pre>
     *	操作成功
     * </pre>
     *
     * <code>ERT_SUCCESS = 1;</code>
     */
    ERT_SUCCESS(1, 1),
    /**
     * <pre>
     *	失败
     * </pre>
     *
     * <code>ERT_FAIL = 2;</code>
     */
    ERT_FAIL(2, 2),
    /**
     * <pre>
     *	没有权限
     * </pre>
     *
     * <code>ERT_NOAUTH = 3;</code>
     */
    ERT_NOAUTH(3, 3),
    /**
     * <pre>
     *	客户端版本太低
     * </pre>
     *
     * <code>ERT_VER_LOW = 4;</code>
     */
    ERT_VER_LOW(4, 4),
    /**
     * <code>ERT_VER_ERR = 5;</code>
     */
    ERT_VER_ERR(5, 5),
    /**
     * <pre>
     * 加密协议错误
     * </pre>
     *
     * <code>ERT_ENCRYPT_ERR = 6;</code>
     */
    ERT_ENCRYPT_ERR(6, 6),
    /**
     * <pre>
     * 参数错误
     * </pre>
     *
     * <code>ERT_ARG = 7;</code>
     */
    ERT_ARG(7, 7),
    /**
     * <pre>
     *	没有权限
     * </pre>
     *
     * <code>ERT_PRIVILEGE = 100;</code>
     */
    ERT_PRIVILEGE(8, 100),
    /**
     * <pre>
     *	超出数量上限
     * </pre>
     *
     * <code>ERT_MAXIMUM = 101;</code>
     */
    ERT_MAXIMUM(9, 101),
    /**
     * <pre>
     *	操作重复了
     * </pre>
     *
     * <code>ERT_REPEAT = 102;</code>
     */
    ERT_REPEAT(10, 102),
    /**
     * <pre>
     *	查找不成功
     * </pre>
     *
     * <code>ERT_NOT_FOUND = 103;</code>
     */
    ERT_NOT_FOUND(11, 103),
    /**
     * <pre>
     *	当前状态已经有了
     * </pre>
     *
     * <code>ERT_HAS_BEEN = 104;</code>
     */
    ERT_HAS_BEEN(12, 104),
    /**
     * <pre>
     *	包含敏感词
     * </pre>
     *
     * <code>ERT_SENSITIVE_WORD = 105;</code>
     */
    ERT_SENSITIVE_WORD(13, 105),
    /**
     * <pre>
     *	解析protobuf出错
     * </pre>
     *
     * <code>ERT_PARSE_PROTOBUF = 106;</code>
     */
    ERT_PARSE_PROTOBUF(14, 106),
    /**
     * <code>ERT_DAILY_NEW_CHAT_MAXIMUM = 107;</code>
     */
    ERT_DAILY_NEW_CHAT_MAXIMUM(15, 107),
    /**
     * From ERT_PRIVILEGE on, index and number diverge. The indices continue from 8 to 15 while the
     * numbers jump to 100 to 107, so no constant has a number between 8 and 99.
     */
    ;

    /**
     * <code>ERT_UNKNOWN = 0;</code>
     */
    public static final int ERT_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     *	操作成功
     * </pre>
     *
     * <code>ERT_SUCCESS = 1;</code>
     */
    public static final int ERT_SUCCESS_VALUE = 1;
    /**
     * <pre>
     *	失败
     * </pre>
     *
     * <code>ERT_FAIL = 2;</code>
     */
    public static final int ERT_FAIL_VALUE = 2;
    /**
     * <pre>
     *	没有权限
     * </pre>
     *
     * <code>ERT_NOAUTH = 3;</code>
     */
    public static final int ERT_NOAUTH_VALUE = 3;
    /**
     * <pre>
     *	客户端版本太低
     * </pre>
     *
     * <code>ERT_VER_LOW = 4;</code>
     */
    public static final int ERT_VER_LOW_VALUE = 4;
    /**
     * <code>ERT_VER_ERR = 5;</code>
     */
    public static final int ERT_VER_ERR_VALUE = 5;
    /**
     * <pre>
     * 加密协议错误
     * </pre>
     *
     * <code>ERT_ENCRYPT_ERR = 6;</code>
     */
    public static final int ERT_ENCRYPT_ERR_VALUE = 6;
    /**
     * <pre>
     * 参数错误
     * </pre>
     *
     * <code>ERT_ARG = 7;</code>
     */
    public static final int ERT_ARG_VALUE = 7;
    /**
     * <pre>
     *	没有权限
     * </pre>
     *
     * <code>ERT_PRIVILEGE = 100;</code>
     */
    public static final int ERT_PRIVILEGE_VALUE = 100;
    /**
     * <pre>
     *	超出数量上限
     * </pre>
     *
     * <code>ERT_MAXIMUM = 101;</code>
     */
    public static final int ERT_MAXIMUM_VALUE = 101;
    /**
     * <pre>
     *	操作重复了
     * </pre>
     *
     * <code>ERT_REPEAT = 102;</code>
     */
    public static final int ERT_REPEAT_VALUE = 102;
    /**
     * <pre>
     *	查找不成功
     * </pre>
     *
     * <code>ERT_NOT_FOUND = 103;</code>
     */
    public static final int ERT_NOT_FOUND_VALUE = 103;
    /**
     * <pre>
     *	当前状态已经有了
     * </pre>
     *
     * <code>ERT_HAS_BEEN = 104;</code>
     */
    public static final int ERT_HAS_BEEN_VALUE = 104;
    /**
     * <pre>
     *	包含敏感词
     * </pre>
     *
     * <code>ERT_SENSITIVE_WORD = 105;</code>
     */
    public static final int ERT_SENSITIVE_WORD_VALUE = 105;
    /**
     * <pre>
     *	解析protobuf出错
     * </pre>
     *
     * <code>ERT_PARSE_PROTOBUF = 106;</code>
     */
    public static final int ERT_PARSE_PROTOBUF_VALUE = 106;
    /**
     * <code>ERT_DAILY_NEW_CHAT_MAXIMUM = 107;</code>
     */
    public static final int ERT_DAILY_NEW_CHAT_MAXIMUM_VALUE = 107;


    /**
     * Returns the wire number, for example 105 for ERT_SENSITIVE_WORD, whose index is 13.
     */
    public final int getNumber() { return value; }

    /**
     * Numbers 8 through 99 fall to default and return null, as do negatives and anything above
     * 107. For example, valueOf(100) gives ERT_PRIVILEGE, but valueOf(8) gives null even though
     * ERT_PRIVILEGE has index 8.
     */
    public static EResType valueOf(int value) {
      switch (value) {
        case 0: return ERT_UNKNOWN;
        case 1: return ERT_SUCCESS;
        case 2: return ERT_FAIL;
        case 3: return ERT_NOAUTH;
        case 4: return ERT_VER_LOW;
        case 5: return ERT_VER_ERR;
        case 6: return ERT_ENCRYPT_ERR;
        case 7: return ERT_ARG;
        case 100: return ERT_PRIVILEGE;
        case 101: return ERT_MAXIMUM;
        case 102: return ERT_REPEAT;
        case 103: return ERT_NOT_FOUND;
        case 104: return ERT_HAS_BEEN;
        case 105: return ERT_SENSITIVE_WORD;
        case 106: return ERT_PARSE_PROTOBUF;
        case 107: return ERT_DAILY_NEW_CHAT_MAXIMUM;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<EResType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<EResType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EResType>() {
            // Delegates to valueOf(int), so an unlisted result code read from the wire is reported
            // as null by this map.
            public EResType findValueByNumber(int number) {
              return EResType.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Uses the index, so ERT_MAXIMUM (index 9, number 101) finds the tenth descriptor value.
      // Indexing by number here would run past the 16-entry value list.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 2 in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(2);
    }

    private static final EResType[] VALUES = values();

    public static EResType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Same identity check as the other enums; a descriptor from another enum type throws here.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Worked case: the ERT_NOT_FOUND descriptor has index 11, so VALUES[11] is returned, and its
      // getNumber() is 103. Never pass a wire number as this index.
      return VALUES[desc.getIndex()];
    }

    /**
     * Dense position from 0 to 15, kept apart from the sparse wire number in value.
     */
    private final int index;
    private final int value;

    private EResType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pb.EErrorType}
   */
  public enum EErrorType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>EET_UNKNOWN = 0;</code>
     */
    EET_UNKNOWN(0, 0),
    /**
     * <pre>
     *	用户操作错误
     * </pre>
     *
     * <code>EET_USERERROR = 1;</code>
     */
    EET_USERERROR(1, 1),
    /**
     * <pre>
     *	传递帧错误
     * </pre>
     *
     * <code>EET_BUFERROR = 2;</code>
     */
    EET_BUFERROR(2, 2),
    /**
     * <pre>
     *	系统错误
     * </pre>
     *
     * <code>EET_SYSTEMERROR = 3;</code>
     */
    EET_SYSTEMERROR(3, 3),
    /**
     * Four constants whose indexes equal their numbers, 0 to 3.
     */
    ;

    /**
     * <code>EET_UNKNOWN = 0;</code>
     */
    public static final int EET_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     *	用户操作错误
     * </pre>
     *
     * <code>EET_USERERROR = 1;</code>
     */
    public static final int EET_USERERROR_VALUE = 1;
    /**
     * <pre>
     *	传递帧错误
     * </pre>
     *
     * <code>EET_BUFERROR = 2;</code>
     */
    public static final int EET_BUFERROR_VALUE = 2;
    /**
     * <pre>
     *	系统错误
     * </pre>
     *
     * <code>EET_SYSTEMERROR = 3;</code>
     */
    public static final int EET_SYSTEMERROR_VALUE = 3;


    public final int getNumber() { return value; }

    /**
     * Returns null for anything outside 0 to 3.
     */
    public static EErrorType valueOf(int value) {
      switch (value) {
        case 0: return EET_UNKNOWN;
        case 1: return EET_USERERROR;
        case 2: return EET_BUFERROR;
        case 3: return EET_SYSTEMERROR;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<EErrorType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<EErrorType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EErrorType>() {
            public EErrorType findValueByNumber(int number) {
              return EErrorType.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Positional lookup; position and number coincide for this enum.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 3 in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(3);
    }

    private static final EErrorType[] VALUES = values();

    public static EErrorType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Index range 0 to 3; reached only after the descriptor type check above.
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private EErrorType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pb.ETextType}
   */
  public enum ETextType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>ETT_UNKNOWN = 0;</code>
     */
    ETT_UNKNOWN(0, 0),
    /**
     * <pre>
     *	文字
     * </pre>
     *
     * <code>ETT_TEXT = 1;</code>
     */
    ETT_TEXT(1, 1),
    /**
     * <pre>
     *	图片
     * </pre>
     *
     * <code>ETT_IMAGE = 2;</code>
     */
    ETT_IMAGE(2, 2),
    /**
     * <pre>
     *	贴图
     * </pre>
     *
     * <code>ETT_TIETU = 3;</code>
     */
    ETT_TIETU(3, 3),
    /**
     * <pre>
     *	语音
     * </pre>
     *
     * <code>ETT_YUYIN = 4;</code>
     */
    ETT_YUYIN(4, 4),
    /**
     * <pre>
     *	地图
     * </pre>
     *
     * <code>ETT_DITU = 5;</code>
     */
    ETT_DITU(5, 5),
    /**
     * <pre>
     *	礼物
     * </pre>
     *
     * <code>ETT_GIFT = 6;</code>
     */
    ETT_GIFT(6, 6),
    /**
     * <pre>
     *	复合信息
     * </pre>
     *
     * <code>ETT_COMPOUND = 100;</code>
     */
    ETT_COMPOUND(7, 100),
    /**
     * ETT_COMPOUND is the one constant whose index (7) differs from its number (100); all the
     * others match.
     */
    ;

    /**
     * <code>ETT_UNKNOWN = 0;</code>
     */
    public static final int ETT_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     *	文字
     * </pre>
     *
     * <code>ETT_TEXT = 1;</code>
     */
    public static final int ETT_TEXT_VALUE = 1;
    /**
     * <pre>
     *	图片
     * </pre>
     *
     * <code>ETT_IMAGE = 2;</code>
     */
    public static final int ETT_IMAGE_VALUE = 2;
    /**
     * <pre>
     *	贴图
     * </pre>
     *
     * <code>ETT_TIETU = 3;</code>
     */
    public static final int ETT_TIETU_VALUE = 3;
    /**
     * <pre>
     *	语音
     * </pre>
     *
     * <code>ETT_YUYIN = 4;</code>
     */
    public static final int ETT_YUYIN_VALUE = 4;
    /**
     * <pre>
     *	地图
     * </pre>
     *
     * <code>ETT_DITU = 5;</code>
     */
    public static final int ETT_DITU_VALUE = 5;
    /**
     * <pre>
     *	礼物
     * </pre>
     *
     * <code>ETT_GIFT = 6;</code>
     */
    public static final int ETT_GIFT_VALUE = 6;
    /**
     * <pre>
     *	复合信息
     * </pre>
     *
     * <code>ETT_COMPOUND = 100;</code>
     */
    public static final int ETT_COMPOUND_VALUE = 100;


    /**
     * Returns 100 for ETT_COMPOUND, not its index of 7.
     */
    public final int getNumber() { return value; }

    /**
     * Numbers 7 to 99 return null, so valueOf(7) is null, while valueOf(100) is ETT_COMPOUND.
     */
    public static ETextType valueOf(int value) {
      switch (value) {
        case 0: return ETT_UNKNOWN;
        case 1: return ETT_TEXT;
        case 2: return ETT_IMAGE;
        case 3: return ETT_TIETU;
        case 4: return ETT_YUYIN;
        case 5: return ETT_DITU;
        case 6: return ETT_GIFT;
        case 100: return ETT_COMPOUND;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ETextType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<ETextType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ETextType>() {
            public ETextType findValueByNumber(int number) {
              return ETextType.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // For ETT_COMPOUND this reads descriptor value 7, the eighth and last entry.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 4 in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(4);
    }

    private static final ETextType[] VALUES = values();

    public static ETextType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // The ETT_COMPOUND descriptor has index 7, so this returns VALUES[7], the last constant.
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private ETextType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pb.EChatType}
   */
  public enum EChatType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>ECT_UNKNOWN = 0;</code>
     */
    ECT_UNKNOWN(0, 0),
    /**
     * <pre>
     *	一般聊天消息
     * </pre>
     *
     * <code>ECT_NORMAL = 1;</code>
     */
    ECT_NORMAL(1, 1),
    /**
     * <pre>
     *	系统聊天消息
     * </pre>
     *
     * <code>ECT_SYSTEM = 2;</code>
     */
    ECT_SYSTEM(2, 2),
    /**
     * <pre>
     *	发送已读状态
     * </pre>
     *
     * <code>ECT_READSTATE = 3;</code>
     */
    ECT_READSTATE(3, 3),
    /**
     * <code>ECT_PRODUCT = 4;</code>
     */
    ECT_PRODUCT(4, 4),
    /**
     * <pre>
     *	群聊天
     * </pre>
     *
     * <code>ECT_GROUP = 5;</code>
     */
    ECT_GROUP(5, 5),
    /**
     * <code>ECT_SNAP = 6;</code>
     */
    ECT_SNAP(6, 6),
    /**
     * <pre>
     *	发送已开信息
     * </pre>
     *
     * <code>ECT_OPENSTATE = 7;</code>
     */
    ECT_OPENSTATE(7, 7),
    /**
     * Eight constants with index equal to number, 0 to 7.
     */
    ;

    /**
     * <code>ECT_UNKNOWN = 0;</code>
     */
    public static final int ECT_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     *	一般聊天消息
     * </pre>
     *
     * <code>ECT_NORMAL = 1;</code>
     */
    public static final int ECT_NORMAL_VALUE = 1;
    /**
     * <pre>
     *	系统聊天消息
     * </pre>
     *
     * <code>ECT_SYSTEM = 2;</code>
     */
    public static final int ECT_SYSTEM_VALUE = 2;
    /**
     * <pre>
     *	发送已读状态
     * </pre>
     *
     * <code>ECT_READSTATE = 3;</code>
     */
    public static final int ECT_READSTATE_VALUE = 3;
    /**
     * <code>ECT_PRODUCT = 4;</code>
     */
    public static final int ECT_PRODUCT_VALUE = 4;
    /**
     * <pre>
     *	群聊天
     * </pre>
     *
     * <code>ECT_GROUP = 5;</code>
     */
    public static final int ECT_GROUP_VALUE = 5;
    /**
     * <code>ECT_SNAP = 6;</code>
     */
    public static final int ECT_SNAP_VALUE = 6;
    /**
     * <pre>
     *	发送已开信息
     * </pre>
     *
     * <code>ECT_OPENSTATE = 7;</code>
     */
    public static final int ECT_OPENSTATE_VALUE = 7;


    public final int getNumber() { return value; }

    /**
     * Returns null for anything outside 0 to 7.
     */
    public static EChatType valueOf(int value) {
      switch (value) {
        case 0: return ECT_UNKNOWN;
        case 1: return ECT_NORMAL;
        case 2: return ECT_SYSTEM;
        case 3: return ECT_READSTATE;
        case 4: return ECT_PRODUCT;
        case 5: return ECT_GROUP;
        case 6: return ECT_SNAP;
        case 7: return ECT_OPENSTATE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<EChatType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<EChatType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EChatType>() {
            public EChatType findValueByNumber(int number) {
              return EChatType.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Positional lookup; position equals number here.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 5 in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(5);
    }

    private static final EChatType[] VALUES = values();

    public static EChatType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Index range 0 to 7 after the type check.
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private EChatType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pb.ESetType}
   */
  public enum ESetType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>ET_UNKNOWN = 0;</code>
     */
    ET_UNKNOWN(0, 0),
    /**
     * <pre>
     *	设置
     * </pre>
     *
     * <code>ET_SET = 1;</code>
     */
    ET_SET(1, 1),
    /**
     * <pre>
     *	清除
     * </pre>
     *
     * <code>ET_CLEAR = 2;</code>
     */
    ET_CLEAR(2, 2),
    /**
     * Three constants, 0 to 2, with index equal to number.
     */
    ;

    /**
     * <code>ET_UNKNOWN = 0;</code>
     */
    public static final int ET_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     *	设置
     * </pre>
     *
     * <code>ET_SET = 1;</code>
     */
    public static final int ET_SET_VALUE = 1;
    /**
     * <pre>
     *	清除
     * </pre>
     *
     * <code>ET_CLEAR = 2;</code>
     */
    public static final int ET_CLEAR_VALUE = 2;


    public final int getNumber() { return value; }

    /**
     * Returns null for anything but 0, 1 or 2.
     */
    public static ESetType valueOf(int value) {
      switch (value) {
        case 0: return ET_UNKNOWN;
        case 1: return ET_SET;
        case 2: return ET_CLEAR;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ESetType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<ESetType>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ESetType>() {
            public ESetType findValueByNumber(int number) {
              return ESetType.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Positional lookup into the three descriptor values.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 6 in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(6);
    }

    private static final ESetType[] VALUES = values();

    public static ESetType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Index range 0 to 2 after the type check.
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private ESetType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Command codes: 22 constants whose numbers, apart from 0, come in three contiguous blocks, 257
   * to 259, 513 to 517 and 769 to 781 (hex 0x101, 0x201 and 0x301 onward). The indices run densely
   * from 0 to 21 regardless of those numbers.
   */
  public enum EC2S
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>C2S_UNKNOWN = 0;</code>
     */
    C2S_UNKNOWN(0, 0),
    /**
     * <pre>
     * system
     * </pre>
     *
     * <code>C2S_HEARTBEAT = 257;</code>
     */
    C2S_HEARTBEAT(1, 257),
    /**
     * <code>C2S_LOGINUSER = 258;</code>
     */
    C2S_LOGINUSER(2, 258),
    /**
     * <code>C2S_LOGOUTUSER = 259;</code>
     */
    C2S_LOGOUTUSER(3, 259),
    /**
     * <pre>
     * chat
     * </pre>
     *
     * <code>C2S_USERCHAT = 513;</code>
     */
    C2S_USERCHAT(4, 513),
    /**
     * <code>C2S_FORBIDUSER = 514;</code>
     */
    C2S_FORBIDUSER(5, 514),
    /**
     * <code>C2S_USERCHATRECV = 515;</code>
     */
    C2S_USERCHATRECV(6, 515),
    /**
     * <code>C2S_USERCHATCONFIRM = 516;</code>
     */
    C2S_USERCHATCONFIRM(7, 516),
    /**
     * <code>C2S_USERCHATREADSTATE = 517;</code>
     */
    C2S_USERCHATREADSTATE(8, 517),
    /**
     * <pre>
     * 讨论组协议
     * </pre>
     *
     * <code>C2S_CREATE_TEAM_REQ = 769;</code>
     */
    C2S_CREATE_TEAM_REQ(9, 769),
    /**
     * <code>C2S_GET_TEAM_BASE_INFO_REQ = 770;</code>
     */
    C2S_GET_TEAM_BASE_INFO_REQ(10, 770),
    /**
     * <code>C2S_CHANGE_TEAM_INFO_REQ = 771;</code>
     */
    C2S_CHANGE_TEAM_INFO_REQ(11, 771),
    /**
     * <code>C2S_JOIN_TEAM_REQ = 772;</code>
     */
    C2S_JOIN_TEAM_REQ(12, 772),
    /**
     * <code>C2S_ADMIN_JOIN_TEAM_RSP = 773;</code>
     */
    C2S_ADMIN_JOIN_TEAM_RSP(13, 773),
    /**
     * <code>C2S_ADMIN_TEAM_REQ = 774;</code>
     */
    C2S_ADMIN_TEAM_REQ(14, 774),
    /**
     * <code>C2S_GET_TEAM_MEMBERS_REQ = 775;</code>
     */
    C2S_GET_TEAM_MEMBERS_REQ(15, 775),
    /**
     * <code>C2S_GET_JOINED_TEAMS_REQ = 776;</code>
     */
    C2S_GET_JOINED_TEAMS_REQ(16, 776),
    /**
     * <code>C2S_TEAM_CHAT_MSG_REQ = 777;</code>
     */
    C2S_TEAM_CHAT_MSG_REQ(17, 777),
    /**
     * <code>C2S_GET_TEAM_MSG_REQ = 778;</code>
     */
    C2S_GET_TEAM_MSG_REQ(18, 778),
    /**
     * <code>C2S_CONFIRM_TEAM_MSG_REQ = 779;</code>
     */
    C2S_CONFIRM_TEAM_MSG_REQ(19, 779),
    /**
     * <code>C2S_CHANGE_TEAM_CARD_REQ = 780;</code>
     */
    C2S_CHANGE_TEAM_CARD_REQ(20, 780),
    /**
     * <code>C2S_ADMIN_TEAM_RESOURCE_REQ = 781;</code>
     */
    C2S_ADMIN_TEAM_RESOURCE_REQ(21, 781),
    ;

    /**
     * <code>C2S_UNKNOWN = 0;</code>
     */
    public static final int C2S_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     * system
     * </pre>
     *
     * <code>C2S_HEARTBEAT = 257;</code>
     */
    public static final int C2S_HEARTBEAT_VALUE = 257;
    /**
     * <code>C2S_LOGINUSER = 258;</code>
     */
    public static final int C2S_LOGINUSER_VALUE = 258;
    /**
     * <code>C2S_LOGOUTUSER = 259;</code>
     */
    public static final int C2S_LOGOUTUSER_VALUE = 259;
    /**
     * <pre>
     * chat
     * </pre>
     *
     * <code>C2S_USERCHAT = 513;</code>
     */
    public static final int C2S_USERCHAT_VALUE = 513;
    /**
     * <code>C2S_FORBIDUSER = 514;</code>
     */
    public static final int C2S_FORBIDUSER_VALUE = 514;
    /**
     * <code>C2S_USERCHATRECV = 515;</code>
     */
    public static final int C2S_USERCHATRECV_VALUE = 515;
    /**
     * <code>C2S_USERCHATCONFIRM = 516;</code>
     */
    public static final int C2S_USERCHATCONFIRM_VALUE = 516;
    /**
     * <code>C2S_USERCHATREADSTATE = 517;</code>
     */
    public static final int C2S_USERCHATREADSTATE_VALUE = 517;
    /**
     * <pre>
     * 讨论组协议
     * </pre>
     *
     * <code>C2S_CREATE_TEAM_REQ = 769;</code>
     */
    public static final int C2S_CREATE_TEAM_REQ_VALUE = 769;
    /**
     * <code>C2S_GET_TEAM_BASE_INFO_REQ = 770;</code>
     */
    public static final int C2S_GET_TEAM_BASE_INFO_REQ_VALUE = 770;
    /**
     * <code>C2S_CHANGE_TEAM_INFO_REQ = 771;</code>
     */
    public static final int C2S_CHANGE_TEAM_INFO_REQ_VALUE = 771;
    /**
     * <code>C2S_JOIN_TEAM_REQ = 772;</code>
     */
    public static final int C2S_JOIN_TEAM_REQ_VALUE = 772;
    /**
     * <code>C2S_ADMIN_JOIN_TEAM_RSP = 773;</code>
     */
    public static final int C2S_ADMIN_JOIN_TEAM_RSP_VALUE = 773;
    /**
     * <code>C2S_ADMIN_TEAM_REQ = 774;</code>
     */
    public static final int C2S_ADMIN_TEAM_REQ_VALUE = 774;
    /**
     * <code>C2S_GET_TEAM_MEMBERS_REQ = 775;</code>
     */
    public static final int C2S_GET_TEAM_MEMBERS_REQ_VALUE = 775;
    /**
     * <code>C2S_GET_JOINED_TEAMS_REQ = 776;</code>
     */
    public static final int C2S_GET_JOINED_TEAMS_REQ_VALUE = 776;
    /**
     * <code>C2S_TEAM_CHAT_MSG_REQ = 777;</code>
     */
    public static final int C2S_TEAM_CHAT_MSG_REQ_VALUE = 777;
    /**
     * <code>C2S_GET_TEAM_MSG_REQ = 778;</code>
     */
    public static final int C2S_GET_TEAM_MSG_REQ_VALUE = 778;
    /**
     * <code>C2S_CONFIRM_TEAM_MSG_REQ = 779;</code>
     */
    public static final int C2S_CONFIRM_TEAM_MSG_REQ_VALUE = 779;
    /**
     * <code>C2S_CHANGE_TEAM_CARD_REQ = 780;</code>
     */
    public static final int C2S_CHANGE_TEAM_CARD_REQ_VALUE = 780;
    /**
     * <code>C2S_ADMIN_TEAM_RESOURCE_REQ = 781;</code>
     */
    public static final int C2S_ADMIN_TEAM_RESOURCE_REQ_VALUE = 781;


    /**
     * Returns the block number, for example 516 for C2S_USERCHATCONFIRM, whose index is 7.
     */
    public final int getNumber() { return value; }

    /**
     * Any number between or beyond the blocks, for example 1, 260, 518 or 782, returns null.
     * Dispatch code that switches on the result must handle null separately from C2S_UNKNOWN.
     */
    public static EC2S valueOf(int value) {
      switch (value) {
        case 0: return C2S_UNKNOWN;
        case 257: return C2S_HEARTBEAT;
        case 258: return C2S_LOGINUSER;
        case 259: return C2S_LOGOUTUSER;
        case 513: return C2S_USERCHAT;
        case 514: return C2S_FORBIDUSER;
        case 515: return C2S_USERCHATRECV;
        case 516: return C2S_USERCHATCONFIRM;
        case 517: return C2S_USERCHATREADSTATE;
        case 769: return C2S_CREATE_TEAM_REQ;
        case 770: return C2S_GET_TEAM_BASE_INFO_REQ;
        case 771: return C2S_CHANGE_TEAM_INFO_REQ;
        case 772: return C2S_JOIN_TEAM_REQ;
        case 773: return C2S_ADMIN_JOIN_TEAM_RSP;
        case 774: return C2S_ADMIN_TEAM_REQ;
        case 775: return C2S_GET_TEAM_MEMBERS_REQ;
        case 776: return C2S_GET_JOINED_TEAMS_REQ;
        case 777: return C2S_TEAM_CHAT_MSG_REQ;
        case 778: return C2S_GET_TEAM_MSG_REQ;
        case 779: return C2S_CONFIRM_TEAM_MSG_REQ;
        case 780: return C2S_CHANGE_TEAM_CARD_REQ;
        case 781: return C2S_ADMIN_TEAM_RESOURCE_REQ;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<EC2S>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<EC2S>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<EC2S>() {
            // Delegates to valueOf(int), so gaps between the blocks map to null.
            public EC2S findValueByNumber(int number) {
              return EC2S.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Indexes by position, not number: C2S_HEARTBEAT is descriptor value 1 even though its
      // number is 257.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 7 in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(7);
    }

    private static final EC2S[] VALUES = values();

    public static EC2S valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Rejects descriptors of other types, including ES2C, whose indexes overlap these.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Worked case: the C2S_CREATE_TEAM_REQ descriptor has index 9, so VALUES[9] is returned, and
      // its number is 769.
      return VALUES[desc.getIndex()];
    }

    /**
     * Dense position from 0 to 21.
     */
    private final int index;
    private final int value;

    private EC2S(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Second command-code set of 24 constants with numbers 0, 1, 385 to 388, 641 to 646 and 1537 to
   * 1548 (hex 0x181, 0x281 and 0x601 onward); indices run densely from 0 to 23.
   */
  public enum ES2C
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>S2C_UNKNOWN = 0;</code>
     */
    S2C_UNKNOWN(0, 0),
    /**
     * <code>S2C_COMMON_ACK = 1;</code>
     */
    S2C_COMMON_ACK(1, 1),
    /**
     * <code>S2C_LOGINUSERRES = 385;</code>
     */
    S2C_LOGINUSERRES(2, 385),
    /**
     * <code>S2C_INITRES = 386;</code>
     */
    S2C_INITRES(3, 386),
    /**
     * <code>S2C_USERKICKRES = 387;</code>
     */
    S2C_USERKICKRES(4, 387),
    /**
     * <code>S2C_MESSAGEERROR = 388;</code>
     */
    S2C_MESSAGEERROR(5, 388),
    /**
     * <code>S2C_USERCHATRES = 641;</code>
     */
    S2C_USERCHATRES(6, 641),
    /**
     * <code>S2C_USERCHATCASTRES = 642;</code>
     */
    S2C_USERCHATCASTRES(7, 642),
    /**
     * <code>S2C_USERCHATRECVRES = 643;</code>
     */
    S2C_USERCHATRECVRES(8, 643),
    /**
     * <code>S2C_FORBIDUSERRES = 644;</code>
     */
    S2C_FORBIDUSERRES(9, 644),
    /**
     * <code>S2C_USERCHATRECVEND = 645;</code>
     */
    S2C_USERCHATRECVEND(10, 645),
    /**
     * <code>S2C_USERCHATUPDATERES = 646;</code>
     */
    S2C_USERCHATUPDATERES(11, 646),
    /**
     * <pre>
     * 讨论组协议
     * </pre>
     *
     * <code>S2C_CREATE_TEAM_RSP = 1537;</code>
     */
    S2C_CREATE_TEAM_RSP(12, 1537),
    /**
     * <code>S2C_GET_TEAM_BASE_INFO_RSP = 1538;</code>
     */
    S2C_GET_TEAM_BASE_INFO_RSP(13, 1538),
    /**
     * <code>S2C_TEAM_INFO_CHANGED_NTY = 1539;</code>
     */
    S2C_TEAM_INFO_CHANGED_NTY(14, 1539),
    /**
     * <code>S2C_JOIN_TEAM_RSP = 1540;</code>
     */
    S2C_JOIN_TEAM_RSP(15, 1540),
    /**
     * <code>S2C_ADMIN_JOIN_TEAM_REQ = 1541;</code>
     */
    S2C_ADMIN_JOIN_TEAM_REQ(16, 1541),
    /**
     * <code>S2C_TEAM_ADMINED_NTY = 1542;</code>
     */
    S2C_TEAM_ADMINED_NTY(17, 1542),
    /**
     * <code>S2C_GET_TEAM_MEMBERS_RSP = 1543;</code>
     */
    S2C_GET_TEAM_MEMBERS_RSP(18, 1543),
    /**
     * <code>S2C_GET_JOINED_TEAMS_RSP = 1544;</code>
     */
    S2C_GET_JOINED_TEAMS_RSP(19, 1544),
    /**
     * <code>S2C_TEAM_MSG_NTY = 1545;</code>
     */
    S2C_TEAM_MSG_NTY(20, 1545),
    /**
     * <code>S2C_PUSH_TEAM_CHAT_MSG = 1546;</code>
     */
    S2C_PUSH_TEAM_CHAT_MSG(21, 1546),
    /**
     * <code>S2C_TEAM_CARD_CHANGED_NTY = 1547;</code>
     */
    S2C_TEAM_CARD_CHANGED_NTY(22, 1547),
    /**
     * <code>S2C_ADMIN_TEAM_RESOURCE_RSP = 1548;</code>
     */
    S2C_ADMIN_TEAM_RESOURCE_RSP(23, 1548),
    ;

    /**
     * <code>S2C_UNKNOWN = 0;</code>
     */
    public static final int S2C_UNKNOWN_VALUE = 0;
    /**
     * <code>S2C_COMMON_ACK = 1;</code>
     */
    public static final int S2C_COMMON_ACK_VALUE = 1;
    /**
     * <code>S2C_LOGINUSERRES = 385;</code>
     */
    public static final int S2C_LOGINUSERRES_VALUE = 385;
    /**
     * <code>S2C_INITRES = 386;</code>
     */
    public static final int S2C_INITRES_VALUE = 386;
    /**
     * <code>S2C_USERKICKRES = 387;</code>
     */
    public static final int S2C_USERKICKRES_VALUE = 387;
    /**
     * <code>S2C_MESSAGEERROR = 388;</code>
     */
    public static final int S2C_MESSAGEERROR_VALUE = 388;
    /**
     * <code>S2C_USERCHATRES = 641;</code>
     */
    public static final int S2C_USERCHATRES_VALUE = 641;
    /**
     * <code>S2C_USERCHATCASTRES = 642;</code>
     */
    public static final int S2C_USERCHATCASTRES_VALUE = 642;
    /**
     * <code>S2C_USERCHATRECVRES = 643;</code>
     */
    public static final int S2C_USERCHATRECVRES_VALUE = 643;
    /**
     * <code>S2C_FORBIDUSERRES = 644;</code>
     */
    public static final int S2C_FORBIDUSERRES_VALUE = 644;
    /**
     * <code>S2C_USERCHATRECVEND = 645;</code>
     */
    public static final int S2C_USERCHATRECVEND_VALUE = 645;
    /**
     * <code>S2C_USERCHATUPDATERES = 646;</code>
     */
    public static final int S2C_USERCHATUPDATERES_VALUE = 646;
    /**
     * <pre>
     * 讨论组协议
     * </pre>
     *
     * <code>S2C_CREATE_TEAM_RSP = 1537;</code>
     */
    public static final int S2C_CREATE_TEAM_RSP_VALUE = 1537;
    /**
     * <code>S2C_GET_TEAM_BASE_INFO_RSP = 1538;</code>
     */
    public static final int S2C_GET_TEAM_BASE_INFO_RSP_VALUE = 1538;
    /**
     * <code>S2C_TEAM_INFO_CHANGED_NTY = 1539;</code>
     */
    public static final int S2C_TEAM_INFO_CHANGED_NTY_VALUE = 1539;
    /**
     * <code>S2C_JOIN_TEAM_RSP = 1540;</code>
     */
    public static final int S2C_JOIN_TEAM_RSP_VALUE = 1540;
    /**
     * <code>S2C_ADMIN_JOIN_TEAM_REQ = 1541;</code>
     */
    public static final int S2C_ADMIN_JOIN_TEAM_REQ_VALUE = 1541;
    /**
     * <code>S2C_TEAM_ADMINED_NTY = 1542;</code>
     */
    public static final int S2C_TEAM_ADMINED_NTY_VALUE = 1542;
    /**
     * <code>S2C_GET_TEAM_MEMBERS_RSP = 1543;</code>
     */
    public static final int S2C_GET_TEAM_MEMBERS_RSP_VALUE = 1543;
    /**
     * <code>S2C_GET_JOINED_TEAMS_RSP = 1544;</code>
     */
    public static final int S2C_GET_JOINED_TEAMS_RSP_VALUE = 1544;
    /**
     * <code>S2C_TEAM_MSG_NTY = 1545;</code>
     */
    public static final int S2C_TEAM_MSG_NTY_VALUE = 1545;
    /**
     * <code>S2C_PUSH_TEAM_CHAT_MSG = 1546;</code>
     */
    public static final int S2C_PUSH_TEAM_CHAT_MSG_VALUE = 1546;
    /**
     * <code>S2C_TEAM_CARD_CHANGED_NTY = 1547;</code>
     */
    public static final int S2C_TEAM_CARD_CHANGED_NTY_VALUE = 1547;
    /**
     * <code>S2C_ADMIN_TEAM_RESOURCE_RSP = 1548;</code>
     */
    public static final int S2C_ADMIN_TEAM_RESOURCE_RSP_VALUE = 1548;


    /**
     * Returns the block number, for example 1545 for S2C_TEAM_MSG_NTY at index 20.
     */
    public final int getNumber() { return value; }

    /**
     * Numbers outside the listed blocks, such as 2, 389 or 1549, return null.
     */
    public static ES2C valueOf(int value) {
      switch (value) {
        case 0: return S2C_UNKNOWN;
        case 1: return S2C_COMMON_ACK;
        case 385: return S2C_LOGINUSERRES;
        case 386: return S2C_INITRES;
        case 387: return S2C_USERKICKRES;
        case 388: return S2C_MESSAGEERROR;
        case 641: return S2C_USERCHATRES;
        case 642: return S2C_USERCHATCASTRES;
        case 643: return S2C_USERCHATRECVRES;
        case 644: return S2C_FORBIDUSERRES;
        case 645: return S2C_USERCHATRECVEND;
        case 646: return S2C_USERCHATUPDATERES;
        case 1537: return S2C_CREATE_TEAM_RSP;
        case 1538: return S2C_GET_TEAM_BASE_INFO_RSP;
        case 1539: return S2C_TEAM_INFO_CHANGED_NTY;
        case 1540: return S2C_JOIN_TEAM_RSP;
        case 1541: return S2C_ADMIN_JOIN_TEAM_REQ;
        case 1542: return S2C_TEAM_ADMINED_NTY;
        case 1543: return S2C_GET_TEAM_MEMBERS_RSP;
        case 1544: return S2C_GET_JOINED_TEAMS_RSP;
        case 1545: return S2C_TEAM_MSG_NTY;
        case 1546: return S2C_PUSH_TEAM_CHAT_MSG;
        case 1547: return S2C_TEAM_CARD_CHANGED_NTY;
        case 1548: return S2C_ADMIN_TEAM_RESOURCE_RSP;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ES2C>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static com.google.protobuf.Internal.EnumLiteMap<ES2C>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ES2C>() {
            // Delegates to valueOf(int), so unlisted numbers map to null.
            public ES2C findValueByNumber(int number) {
              return ES2C.valueOf(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Positional lookup: S2C_LOGINUSERRES is descriptor value 2 although its number is 385.
      return getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Enum type 8, the last enum in the file descriptor.
      return com.brivivan.miao.entity.General.getDescriptor().getEnumTypes().get(8);
    }

    private static final ES2C[] VALUES = values();

    public static ES2C valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // A C2S descriptor with the same index is still rejected, because only descriptor identity
      // is compared.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Worked case: the S2C_ADMIN_TEAM_RESOURCE_RSP descriptor has index 23, so VALUES[23] is
      // returned, with number 1548.
      return VALUES[desc.getIndex()];
    }

    /**
     * Dense position from 0 to 23.
     */
    private final int index;
    private final int value;

    private ES2C(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Read-only view shared by CommonAck and its Builder, so code can accept either one. Each field
   * has a has-method for presence and a getter that returns 0 when the field was never set.
   */
  public interface CommonAckOrBuilder
      extends com.google.protobuf.MessageOrBuilder {

    // required uint64 tid = 1;
    /**
     * <pre>
     * 交易号
     * </pre>
     *
     * <code>required uint64 tid = 1;</code>
     */
    boolean hasTid();
    /**
     * <pre>
     * 交易号
     * </pre>
     *
     * <code>required uint64 tid = 1;</code>
     */
    long getTid();

    // required uint32 error = 2;
    /**
     * <pre>
     * 操作结果
     * </pre>
     *
     * <code>required uint32 error = 2;</code>
     */
    boolean hasError();
    /**
     * <pre>
     * 操作结果
     * </pre>
     *
     * <code>required uint32 error = 2;</code>
     */
    int getError();
  }
  /**
   * <pre>
   * 基本应答
   * </pre>
   *
   * Protobuf type {@code pb.CommonAck}
   */
  public static final class CommonAck extends
      com.google.protobuf.GeneratedMessage
      implements CommonAckOrBuilder {
    // Use CommonAck.newBuilder() to construct.
    private CommonAck(Builder builder) {
      // Used only by buildPartial, which then assigns the fields and presence bits directly on the
      // new instance.
      super(builder);
    }
    /**
     * Skips all setup; only the static block uses it, to create the default instance before
     * initFields runs.
     */
    private CommonAck(boolean noInit) {}

    /**
     * Shared empty message: both presence bits are clear and both values are 0, so hasTid() and
     * hasError() are false, and isInitialized() on it returns false.
     */
    private static final CommonAck defaultInstance;
    public static CommonAck getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Instance form of getDefaultInstance, used by generic protobuf code that holds only a message
     * reference.
     */
    public CommonAck getDefaultInstanceForType() {
      return defaultInstance;
    }

    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Reads the static field that the assigner in General's static block fills. Touching this
      // General field first triggers that static block, so the descriptor is set by the time it is
      // returned.
      return com.brivivan.miao.entity.General.internal_static_pb_CommonAck_descriptor;
    }

    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Table built in General's static block; it lets reflective protobuf code reach tid and
      // error by field name.
      return com.brivivan.miao.entity.General.internal_static_pb_CommonAck_fieldAccessorTable;
    }

    /**
     * Presence mask: bit 0x1 marks tid as set and bit 0x2 marks error as set. Getters return the
     * stored value whether or not the bit is on.
     */
    private int bitField0_;
    // required uint64 tid = 1;
    public static final int TID_FIELD_NUMBER = 1;
    /**
     * An unsigned 64-bit wire value stored in a signed long, so values above Long.MAX_VALUE read
     * back as negative numbers.
     */
    private long tid_;
    /**
     * <pre>
     * 交易号
     * </pre>
     *
     * <code>required uint64 tid = 1;</code>
     */
    public boolean hasTid() {
      // True only when bit 0x1 was copied over from the builder by buildPartial.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <pre>
     * 交易号
     * </pre>
     *
     * <code>required uint64 tid = 1;</code>
     */
    public long getTid() {
      return tid_;
    }

    // required uint32 error = 2;
    public static final int ERROR_FIELD_NUMBER = 2;
    /**
     * An unsigned 32-bit wire value stored in an int, so values above 2147483647 read back as
     * negative.
     */
    private int error_;
    /**
     * <pre>
     * 操作结果
     * </pre>
     *
     * <code>required uint32 error = 2;</code>
     */
    public boolean hasError() {
      // True only when bit 0x2 was copied over from the builder.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <pre>
     * 操作结果
     * </pre>
     *
     * <code>required uint32 error = 2;</code>
     */
    public int getError() {
      return error_;
    }

    /**
     * Sets both values to 0. It is called only on the default instance and leaves bitField0_ at 0,
     * so neither field counts as present.
     */
    private void initFields() {
      tid_ = 0L;
      error_ = 0;
    }
    /**
     * Tri-state cache: -1 means not checked yet, 0 means a required field is missing, and 1 means
     * complete. Caching is valid because a built message's fields are not changed after
     * buildPartial returns it.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      // Returns the cached answer at once; only -1 falls through to the checks below.
      if (isInitialized != -1) return isInitialized == 1;

      // Both fields are required; the first missing one caches 0 and short-circuits the check.
      if (!hasTid()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasError()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Called for its side effect of filling memoizedSerializedSize before any bytes are written;
      // what is written below does not depend on it.
      getSerializedSize();
      // Fields absent from the mask are skipped entirely, so a message from buildPartial that
      // lacks a field serializes without it.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeUInt64(1, tid_);
      }
      // Field 2 is written after field 1, keeping fields in ascending number order.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeUInt32(2, error_);
      }
      // Unknown fields kept from parsing are written last, so a parse-and-reserialize round trip
      // keeps data this class does not model.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; after the first call it holds the total size.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Returns the cached size; it stays valid because a built message does not change.
      if (size != -1) return size;

      // Worked example: with tid 300 and error 1 both set, field 1 costs a 1-byte tag plus a
      // 2-byte varint for 300, which is 3 bytes, and field 2 costs 1 plus 1, which is 2 bytes.
      // That gives 5 bytes before any unknown fields.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(1, tid_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(2, error_);
      }
      // Unknown fields count toward the size just as writeTo emits them.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization's replacement hook to the superclass implementation.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Every parseFrom overload builds through buildParsed, so input missing tid or error fails
     * with InvalidProtocolBufferException instead of yielding a partial message. If a field
     * appears twice in the input, the later value wins.
     */
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // The registry goes to the builder's mergeFrom; the required-field check is the same as in
      // the overload above.
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses a whole byte array as one message; trailing bytes that form unknown fields are
      // kept, not rejected.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    /**
     * Consumes the stream to its end, so it cannot read several messages written back to back; use
     * parseDelimitedFrom for that.
     */
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // Same as the overload above, with the registry passed through to mergeFrom.
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix, then exactly that many bytes. It returns null when
     * mergeDelimitedFrom returns false, which the library does when the stream is already at its
     * end, so null marks a clean end of a sequence of messages.
     */
    public static com.brivivan.miao.entity.General.CommonAck parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // Only a successfully read message reaches buildParsed and its required-field check.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Same as the delimited overload above, with the registry passed through.
     */
    public static com.brivivan.miao.entity.General.CommonAck parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Reads tags until readTag returns 0 or an end-group tag stops the builder's parse loop.
     */
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.brivivan.miao.entity.General.CommonAck parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }

    /**
     * Each call returns a fresh, empty builder with both presence bits clear.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields present in prototype, plus its unknown fields, into the new builder.
     */
    public static Builder newBuilder(com.brivivan.miao.entity.General.CommonAck prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Edits to the returned builder do not alter this message, because both fields are primitives
     * copied by value.
     */
    public Builder toBuilder() { return newBuilder(this); }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      // The parent builder receives change notifications from this builder's onChanged calls.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * <pre>
     * 基本应答
     * </pre>
     *
     * Protobuf type {@code pb.CommonAck}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.brivivan.miao.entity.General.CommonAckOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as CommonAck.getDescriptor, repeated so the builder can be handled
        // reflectively on its own.
        return com.brivivan.miao.entity.General.internal_static_pb_CommonAck_descriptor;
      }

      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.brivivan.miao.entity.General.internal_static_pb_CommonAck_fieldAccessorTable;
      }

      // Construct using com.brivivan.miao.entity.General.CommonAck.newBuilder()
      private Builder() {
        // No sub-message fields exist, so no field builders need setting up here.
        maybeForceBuilderInitialization();
      }

      private Builder(BuilderParent parent) {
        // Links this builder to an enclosing builder so that onChanged reaches it.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      /**
       * Only entry point for parentless builders; used by newBuilder and clone.
       */
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets both values to 0 and drops both presence bits after super.clear() resets the
       * unknown fields. The builder then fails isInitialized until both fields are set again.
       */
      public Builder clear() {
        super.clear();
        tid_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        error_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      /**
       * Copies through buildPartial, so a builder that still lacks required fields can be cloned
       * without throwing.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.brivivan.miao.entity.General.CommonAck.getDescriptor();
      }

      public com.brivivan.miao.entity.General.CommonAck getDefaultInstanceForType() {
        return com.brivivan.miao.entity.General.CommonAck.getDefaultInstance();
      }

      /**
       * Throws the unchecked UninitializedMessageException if tid or error was never set, for
       * example after only setTid(5).
       */
      public com.brivivan.miao.entity.General.CommonAck build() {
        com.brivivan.miao.entity.General.CommonAck result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Used by the parse paths: the same check as build, but converted to the checked
       * InvalidProtocolBufferException that parseFrom declares.
       */
      private com.brivivan.miao.entity.General.CommonAck buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.brivivan.miao.entity.General.CommonAck result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }

      /**
       * Copies values unconditionally but presence bits only when set. For example, a builder
       * given only setError(7) yields to_bitField0_ = 0x2 and result.tid_ = 0, so the result
       * reports hasTid() as false.
       */
      public com.brivivan.miao.entity.General.CommonAck buildPartial() {
        com.brivivan.miao.entity.General.CommonAck result = new com.brivivan.miao.entity.General.CommonAck(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.tid_ = tid_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.error_ = error_;
        // The result's mask holds only the bits that were set here; its cached size and
        // initialization state start unset.
        result.bitField0_ = to_bitField0_;
        // Tells the base builder that a message has been produced from its current state.
        onBuilt();
        return result;
      }

      /**
       * Dispatches to the typed merge when other is a CommonAck; any other message goes to the
       * superclass's reflective merge.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.brivivan.miao.entity.General.CommonAck) {
          return mergeFrom((com.brivivan.miao.entity.General.CommonAck)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merging the shared default instance is a no-op because none of its fields are present.
       */
      public Builder mergeFrom(com.brivivan.miao.entity.General.CommonAck other) {
        if (other == com.brivivan.miao.entity.General.CommonAck.getDefaultInstance()) return this;
        // Only fields present in other overwrite this builder. For example, a builder holding tid
        // 5 and error 2, merged with a message holding only error 9, ends with tid 5 and error 9.
        if (other.hasTid()) {
          setTid(other.getTid());
        }
        if (other.hasError()) {
          setError(other.getError());
        }
        // Unknown fields from other are added to this builder's own unknown fields, not
        // substituted for them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Not memoized, unlike the message version, because a builder can still change after each
       * call.
       */
      public final boolean isInitialized() {
        if (!hasTid()) {
          
          return false;
        }
        if (!hasError()) {
          
          return false;
        }
        return true;
      }

      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the builder's current unknown fields, so newly parsed unknown fields are
        // added to them rather than replacing them.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          // readTag returns 0 at end of input, which ends the loop below.
          int tag = input.readTag();
          switch (tag) {
            // End of input: install the collected unknown fields, notify the parent, and return.
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              // Stores any unrecognized field in unknownFields. A false result signals an
              // end-group tag, which stops parsing at the group boundary.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 8 is (field 1 << 3) | wire type 0 (varint). A repeated occurrence simply
            // overwrites tid_.
            case 8: {
              bitField0_ |= 0x00000001;
              tid_ = input.readUInt64();
              break;
            }
            // Tag 16 is (field 2 << 3) | 0. Field 1 or 2 arriving with another wire type, such as
            // tag 9 for fixed64, gets a different tag and is kept as an unknown field instead.
            case 16: {
              bitField0_ |= 0x00000002;
              error_ = input.readUInt32();
              break;
            }
          }
        }
      }

      /**
       * The builder's own presence mask, with the same bit layout as the message's: 0x1 for tid
       * and 0x2 for error.
       */
      private int bitField0_;

      // required uint64 tid = 1;
      private long tid_ ;
      /**
       * <pre>
       * 交易号
       * </pre>
       *
       * <code>required uint64 tid = 1;</code>
       */
      public boolean hasTid() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <pre>
       * 交易号
       * </pre>
       *
       * <code>required uint64 tid = 1;</code>
       */
      public long getTid() {
        return tid_;
      }
      /**
       * <pre>
       * 交易号
       * </pre>
       *
       * <code>required uint64 tid = 1;</code>
       */
      public Builder setTid(long value) {
        // Marks tid as present even when value is 0, so an explicit zero still satisfies the
        // required check.
        bitField0_ |= 0x00000001;
        tid_ = value;
        // Notifies any parent builder that this builder's state changed.
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 交易号
       * </pre>
       *
       * <code>required uint64 tid = 1;</code>
       */
      public Builder clearTid() {
        // Clearing the bit makes the builder fail isInitialized and build until tid is set again.
        bitField0_ = (bitField0_ & ~0x00000001);
        tid_ = 0L;
        onChanged();
        return this;
      }

      // required uint32 error = 2;
      private int error_ ;
      /**
       * <pre>
       * 操作结果
       * </pre>
       *
       * <code>required uint32 error = 2;</code>
       */
      public boolean hasError() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <pre>
       * 操作结果
       * </pre>
       *
       * <code>required uint32 error = 2;</code>
       */
      public int getError() {
        return error_;
      }
      /**
       * <pre>
       * 操作结果
       * </pre>
       *
       * <code>required uint32 error = 2;</code>
       */
      public Builder setError(int value) {
        // Any int is accepted; writeUInt32 encodes a negative int as its unsigned 32-bit bit
        // pattern.
        bitField0_ |= 0x00000002;
        error_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 操作结果
       * </pre>
       *
       * <code>required uint32 error = 2;</code>
       */
      public Builder clearError() {
        // Clearing the bit makes build throw until error is set again.
        bitField0_ = (bitField0_ & ~0x00000002);
        error_ = 0;
        onChanged();
        return this;
      }
    }

    static {
      // Created with the constructor that skips setup; every getDefaultInstance call returns this
      // one object.
      defaultInstance = new CommonAck(true);
      // Sets both values to 0 without setting presence bits, so the default instance has no fields
      // present.
      defaultInstance.initFields();
    }
  }

  /**
   * Filled by the assigner in the static block below; read by both CommonAck.getDescriptor and
   * Builder.getDescriptor.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_pb_CommonAck_descriptor;
  /**
   * Filled by the assigner alongside the message descriptor; used for reflective field access on
   * CommonAck and its Builder.
   */
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_pb_CommonAck_fieldAccessorTable;

  /**
   * Root descriptor from which every enum's getDescriptor selects its type by position.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Set once, inside the assigner callback.
   */
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the whole file, split into string literals that are joined when the
    // class loads. It must stay consistent with the enum indices, the enum numbers and the field
    // tags used above.
    java.lang.String[] descriptorData = {
      "\n\rgeneral.proto\022\002pb\"\'\n\tCommonAck\022\013\n\003tid" +
      "\030\001 \002(\004\022\r\n\005error\030\002 \002(\r*;\n\nEPhoneType\022\017\n\013" +
      "EPT_UNKNOWN\020\000\022\017\n\013EPT_ANDROID\020\001\022\013\n\007EPT_I" +
      "OS\020\002*L\n\017EEncryptionType\022\024\n\020EENCRYPT_UNKN" +
      "OWN\020\000\022\021\n\rEENCRYPT_NONE\020\001\022\020\n\014EENCRYPT_AES" +
      "\020\002*\267\002\n\010EResType\022\017\n\013ERT_UNKNOWN\020\000\022\017\n\013ERT" +
      "_SUCCESS\020\001\022\014\n\010ERT_FAIL\020\002\022\016\n\nERT_NOAUTH\020" +
      "\003\022\017\n\013ERT_VER_LOW\020\004\022\017\n\013ERT_VER_ERR\020\005\022\023\n\017E" +
      "RT_ENCRYPT_ERR\020\006\022\013\n\007ERT_ARG\020\007\022\021\n\rERT_PRI",
      "VILEGE\020d\022\017\n\013ERT_MAXIMUM\020e\022\016\n\nERT_REPEAT\020" +
      "f\022\021\n\rERT_NOT_FOUND\020g\022\020\n\014ERT_HAS_BEEN\020h\022\026" +
      "\n\022ERT_SENSITIVE_WORD\020i\022\026\n\022ERT_PARSE_PROT" +
      "OBUF\020j\022\036\n\032ERT_DAILY_NEW_CHAT_MAXIMUM\020k*W" +
      "\n\nEErrorType\022\017\n\013EET_UNKNOWN\020\000\022\021\n\rEET_USE" +
      "RERROR\020\001\022\020\n\014EET_BUFERROR\020\002\022\023\n\017EET_SYSTE" +
      "MERROR\020\003*\205\001\n\tETextType\022\017\n\013ETT_UNKNOWN\020\000\022" +
      "\014\n\010ETT_TEXT\020\001\022\r\n\tETT_IMAGE\020\002\022\r\n\tETT_TIET" +
      "U\020\003\022\r\n\tETT_YUYIN\020\004\022\014\n\010ETT_DITU\020\005\022\014\n\010ETT_" +
      "GIFT\020\006\022\020\n\014ETT_COMPOUND\020d*\220\001\n\tEChatType\022\017" +
      "\n\013ECT_UNKNOWN\020\000\022\016\n\nECT_NORMAL\020\001\022\016\n\nECT_SY",
      "STEM\020\002\022\021\n\rECT_READSTATE\020\003\022\017\n\013ECT_PRODUCT" +
      "\020\004\022\r\n\tECT_GROUP\020\005\022\014\n\010ECT_SNAP\020\006\022\021\n\rECT_O" +
      "PENSTATE\020\007*4\n\010ESetType\022\016\n\nET_UNKNOWN\020\000\022\n" +
      "\n\006ET_SET\020\001\022\014\n\010ET_CLEAR\020\002*\307\004\n\004EC2S\022\017\n\013C2S" +
      "_UNKNOWN\020\000\022\022\n\rC2S_HEARTBEAT\020\201\002\022\022\n\rC2S_LO" +
      "GINUSER\020\202\002\022\023\n\016C2S_LOGOUTUSER\020\203\002\022\021\n\014C2S_U" +
      "SERCHAT\020\201\004\022\023\n\016C2S_FORBIDUSER\020\202\004\022\025\n\020C2S_U" +
      "SERCHATRECV\020\203\004\022\030\n\023C2S_USERCHATCONFIRM\020\204\004" +
      "\022\032\n\025C2S_USERCHATREADSTATE\020\205\004\022\030\n\023C2S_CREA" +
      "TE_TEAM_REQ\020\201\006\022\037\n\032C2S_GET_TEAM_BASE_INFO_",
      "REQ\020\202\006\022\035\n\030C2S_CHANGE_TEAM_INFO_REQ\020\203\006\022\026\n" +
      "\021C2S_JOIN_TEAM_REQ\020\204\006\022\034\n\027C2S_ADMIN_JOIN_" +
      "TEAM_RSP\020\205\006\022\027\n\022C2S_ADMIN_TEAM_REQ\020\206\006\022\035\n\030" +
      "C2S_GET_TEAM_MEMBERS_REQ\020\207\006\022\035\n\030C2S_GET_J" +
      "OINED_TEAMS_REQ\020\210\006\022\032\n\025C2S_TEAM_CHAT_MSG_" +
      "REQ\020\211\006\022\031\n\024C2S_GET_TEAM_MSG_REQ\020\212\006\022\035\n\030C2S" +
      "_CONFIRM_TEAM_MSG_REQ\020\213\006\022\035\n\030C2S_CHANGE_" +
      "TEAM_CARD_REQ\020\214\006\022 \n\033C2S_ADMIN_TEAM_RESOUR" +
      "CE_REQ\020\215\006*\371\004\n\004ES2C\022\017\n\013S2C_UNKNOWN\020\000\022\022\n\016S" +
      "2C_COMMON_ACK\020\001\022\025\n\020S2C_LOGINUSERRES\020\201\003\022\020" +
      "\n\013S2C_INITRES\020\202\003\022\024\n\017S2C_USERKICKRES\020\203\003\022\025",
      "\n\020S2C_MESSAGEERROR\020\204\003\022\024\n\017S2C_USERCHATRES\020" +
      "\201\005\022\030\n\023S2C_USERCHATCASTRES\020\202\005\022\030\n\023S2C_USER" +
      "CHATRECVRES\020\203\005\022\026\n\021S2C_FORBIDUSERRES\020\204\005\022\030" +
      "\n\023S2C_USERCHATRECVEND\020\205\005\022\032\n\025S2C_USERCHATU" +
      "PDATERES\020\206\005\022\030\n\023S2C_CREATE_TEAM_RSP\020\201\014\022\037\n" +
      "\032S2C_GET_TEAM_BASE_INFO_RSP\020\202\014\022\036\n\031S2C_TEA" +
      "M_INFO_CHANGED_NTY\020\203\014\022\026\n\021S2C_JOIN_TEAM_R" +
      "SP\020\204\014\022\034\n\027S2C_ADMIN_JOIN_TEAM_REQ\020\205\014\022\031\n\024S" +
      "2C_TEAM_ADMINED_NTY\020\206\014\022\035\n\030S2C_GET_TEAM_M" +
      "EMBERS_RSP\020\207\014\022\035\n\030S2C_GET_JOINED_TEAMS_RS",
      "P\020\210\014\022\025\n\020S2C_TEAM_MSG_NTY\020\211\014\022\033\n\026S2C_PUSH_T" +
      "EAM_CHAT_MSG\020\212\014\022\036\n\031S2C_TEAM_CARD_CHANGED" +
      "_NTY\020\213\014\022 \n\033S2C_ADMIN_TEAM_RESOURCE_RSP\020\214\014" +
      "B#\n\030com.brivivan.miao.entityB\007General"
    };
    // Callback that the protobuf library invokes after it has built the file descriptor from
    // descriptorData.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          // Assigned first because getDescriptor() on the next statement reads this field.
          descriptor = root;
          // Message type 0 is the only message type this class registers.
          internal_static_pb_CommonAck_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The names "Tid" and "Error" are the stems the table uses to find hasTid, getTid,
          // setTid and the matching error methods by reflection, so renaming those methods breaks
          // reflective access.
          internal_static_pb_CommonAck_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_pb_CommonAck_descriptor,
              new java.lang.String[] { "Tid", "Error", },
              com.brivivan.miao.entity.General.CommonAck.class,
              com.brivivan.miao.entity.General.CommonAck.Builder.class);
          // Returning null tells the library that no extension registry is needed.
          return null;
        }
      };
    // The empty dependency array means the descriptor is built without any other file descriptors;
    // the build calls the assigner before returning.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
}
