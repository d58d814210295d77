package com.brivivan.miao.utils.zip;

/**
 * The different modes for using Zip64 extensions.
 */
public enum Zip64Mode {
    /**
     * Use Zip64 extensions for all entries, even if it is clear it is
     * not required.
     */
    Always,
    /**
     * Don't use Zip64 extensions for any entries.
     */
    Never,
    /**
     * Add a Zip64 extended information extra field to the entry
     * metadata only when needed.
     */
    AsNeeded
}
