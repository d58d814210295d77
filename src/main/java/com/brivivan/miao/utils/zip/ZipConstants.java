package com.brivivan.miao.utils.zip;

/**
 * Various constants used throughout the package.
 * Only used internally within the
 * package and is not meant for direct use by applications.
 */
final class ZipConstants {

    /**
     * Marker values and field sizes in bytes.
     */
    static final long ZIP64_MAGIC = 0xFFFFFFFFL;
    static final int ZIP64_MAGIC_SHORT = 0xFFFF;
    static final int WORD = 4;
    static final int DWORD = 8;
    static final int SHORT = 2;
    static final int BYTE_MASK = 0xFF;

    /**
     * The minimum version needed to support zip64 extensions.
     */
    static final int ZIP64_MIN_VERSION = 45;

    /**
     * The minimum version needed when a data descriptor is used.
     */
    static final int DATA_DESCRIPTOR_MIN_VERSION = 20;

    /**
     * The initial version value.
     */
    static final int INITIAL_VERSION = 10;

    /**
     * Private constructor to prevent instantiation of this class.
     */
    private ZipConstants() {
    }

}
