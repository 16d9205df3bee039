/*
 * Decodes a section whose first byte is 0x74 into Metadata holding one AppInfoTable per
 * application entry that yields both a name and a URL string. A single ParsableBitArray walks the
 * section: it skips the header fields, then reads each entry's type and descriptor loop, where
 * only tags 0x02 and 0x15 are read. Returns null for any other first byte or when no entry
 * qualifies.
 */
package app.dvb;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class DvbAppInfoDecoder extends SimpleMetadataDecoder {
    @Override
    protected final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // Only application information table sections are decoded
        if (buffer.get() == 0x74) {
            // The bit reader starts at array index 0, so it rereads the byte that buffer.get()
            // consumed; the 12 skipped bits cover that byte plus four header bits.
            ParsableBitArray bitReader = new ParsableBitArray(buffer.array(), buffer.limit());
            bitReader.skipBits(12);
            // After the 12-bit length is read the reader sits at byte 3, so a length of 100 gives
            // sectionEnd 100 + 3 - 4 = 99, and the last four bytes of the section are never
            // parsed.
            int sectionEnd = bitReader.readBits(12) + bitReader.getBytePosition() - 4;
            bitReader.skipBits(44);
            // Skips a length-prefixed block of bytes. The next 16 bits are skipped too, so only
            // sectionEnd bounds the entry loop.
            bitReader.skipBytes(bitReader.readBits(12));
            bitReader.skipBits(16);

            ArrayList parsedTables = new ArrayList<>();

            while (bitReader.getBytePosition() < sectionEnd) {
                bitReader.skipBits(48);
                int applicationType = bitReader.readBits(8);
                bitReader.skipBits(4);

                int descriptorLoopEnd = bitReader.readBits(12) + bitReader.getBytePosition();
                String applicationName = null;
                String applicationUrl = null;

                while (bitReader.getBytePosition() < descriptorLoopEnd) {
                    int descriptorTag = bitReader.readBits(8);
                    int descriptorLength = bitReader.readBits(8);
                    int nextDescriptorPosition = bitReader.getBytePosition() + descriptorLength;

                    if (descriptorTag == 0x02) {
                        int classification = bitReader.readBits(16);
                        bitReader.skipBits(8);

                        if (classification == 0x03) {
                            // Several length-prefixed strings may follow, each followed by a count
                            // of length-prefixed parameters that are skipped; each string
                            // overwrites applicationName, so the last one wins.
                            while (bitReader.getBytePosition() < nextDescriptorPosition) {
                                int nameLength = bitReader.readBits(8);
                                byte[] nameBytes = new byte[nameLength];
                                bitReader.readBytes(nameBytes, 0, nameLength);
                                applicationName = new String(nameBytes, StandardCharsets.US_ASCII);
                                int parameters = bitReader.readBits(8);
                                for (int i = 0; i < parameters; i++) {
                                    int paramLength = bitReader.readBits(8);
                                    bitReader.skipBytes(paramLength);
                                }
                            }
                        }
                    } else if (descriptorTag == 0x15) {
                        byte[] urlBytes = new byte[descriptorLength];
                        bitReader.readBytes(urlBytes, 0, descriptorLength);
                        applicationUrl = new String(urlBytes, StandardCharsets.US_ASCII);
                    }

                    // Jumping to the computed end realigns the reader even when a descriptor was
                    // skipped or only partly read.
                    bitReader.setPosition(nextDescriptorPosition * 8);
                }

                bitReader.setPosition(descriptorLoopEnd * 8);
                // Entries missing either string are dropped; the stored string is the name
                // followed directly by the URL.
                if (applicationName != null && applicationUrl != null) {
                    parsedTables.add(new AppInfoTable(applicationType, applicationName.concat(applicationUrl)));
                }
            }

            if (!parsedTables.isEmpty()) {
                return new Metadata(parsedTables);
            }
        }
        return null;
    }
}
