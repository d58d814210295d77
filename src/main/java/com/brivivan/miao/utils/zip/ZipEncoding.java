package com.brivivan.miao.utils.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ZipEncoding {

    /**
     * @param name The name for which to check whether it can be encoded.
     * @return true if the given name can be encoded with this instance.
     */
    boolean canEncode(String name);

    /**
     * @param name The name to encode.
     * @return A byte buffer representing the name in the encoding of this instance.
     * @throws IOException if name cannot be encoded
     */
    ByteBuffer encode(String name) throws IOException;

    /**
     * @param array The byte array to decode
     * @return A String representing the byte array in the encoding of this instance.
     * @throws IOException if array cannot be decoded
     */
    String decode(byte[] array) throws IOException;
}
