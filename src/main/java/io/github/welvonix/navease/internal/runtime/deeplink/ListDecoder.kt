/*
 * Decodes a value from a flat list of strings, one per element in order. decodeElementIndex
 * advances a shared cursor and returns it as the element index, and each typed decode method
 * parses the string at that cursor, so elements are read strictly in sequence. The literal "null"
 * marks a null element.
 */
package io.github.welvonix.navease.internal.runtime.deeplink

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

internal class ListDecoder(
    private val values: List<String>
) : AbstractDecoder() {

    override val serializersModule: SerializersModule = EmptySerializersModule()

    /**
     * Starts at -1 so the first decodeElementIndex call yields index 0.
     */
    private var currentIndex = -1

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        currentIndex++
        return if (currentIndex >= values.size) {
            CompositeDecoder.DECODE_DONE
        } else {
            currentIndex
        }
    }

    override fun decodeNotNullMark(): Boolean {
        // The bounds check returns false when the cursor is outside the list, such as before any
        // element has been read.
        return currentIndex >=0 && currentIndex < values.size && values[currentIndex] != "null"
    }

    override fun decodeString(): String {
        return values[currentIndex]
    }

    override fun decodeInt(): Int {
        return decodeString().toInt()
    }

    override fun decodeBoolean(): Boolean {
        // Accepts only "true" or "false" exactly; any other text throws.
        return decodeString().toBooleanStrict()
    }

    override fun decodeLong(): Long {
        return decodeString().toLong()
    }

    override fun decodeFloat(): Float {
        return decodeString().toFloat()
    }

    override fun decodeDouble(): Double {
        return decodeString().toDouble()
    }

    override fun decodeChar(): Char {
        // Keeps only the first character, and throws on an empty string.
        return decodeString().first()
    }

    override fun decodeByte(): Byte {
        return decodeString().toByte()
    }

    override fun decodeShort(): Short {
        return decodeString().toShort()
    }
}
