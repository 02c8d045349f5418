/*
 * Writes a Filter as a one-key JSON object whose key is the filter's operator and whose value is
 * an array built from its data entries. VALUE entries become numbers, an infinity sentinel or a
 * string array, STRING entries stay strings, and any other type goes through Jackson's generic
 * object writing.
 */
package com.peldero.extension.serializer;

import com.peldero.extension.entity.Filter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

public class FilterSerializer extends StdSerializer<Filter> {

    public FilterSerializer() {
        this(null);
    }

    protected FilterSerializer(Class<Filter> t) {
        super(t);
    }

    @Override
    public void serialize(Filter value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        gen.writeArrayFieldStart(value.getOperator());
        value.getDatas().forEach(data -> {
            try {
                switch (data.getType()) {
                    case VALUE:
                        // VALUE data is cast to String, so it must hold one. The pattern accepts
                        // only an optional leading minus and an optional fraction: "-12" and "3.5"
                        // match, while "+5", ".5" and "1e3" fall through to the string-array
                        // branch.
                        if (((String) data.getData()).matches("-?\\d+(\\.\\d+)?"))
                        {  // match a number with optional '-' and decimal.
                            // Integers are written as long. For "3.5", and for an integer beyond
                            // the long range, Long.parseLong throws, and the value is written as a
                            // double instead.
                            try {
                                gen.writeNumber(Long.parseLong((String) data.getData()));
                            } catch (NumberFormatException nfe) {
                                gen.writeNumber(Double.parseDouble((String) data.getData()));
                            }
                        }else if(data.getData().equals("-infinity")){
                            // The infinity markers become the largest finite double, negated for
                            // "-infinity", so the output stays a plain JSON number.
                            gen.writeNumber(-Double.MAX_VALUE);
                        }else if(data.getData().equals("+infinity")){
                            gen.writeNumber(Double.MAX_VALUE);
                        } else {
                            // Any other VALUE text becomes an array of strings split on ":#:", so
                            // "a:#:b" gives ["a","b"] and "abc" gives ["abc"].
                            gen.writeStartArray();
                            String[] dataSplit = ((String) data.getData()).split(":#:");
                            Arrays.stream(dataSplit).forEach(d -> {
                                try {
                                    gen.writeString(d);
                                } catch (IOException e) {
                                    throw new UncheckedIOException(e);
                                }
                            });
                            gen.writeEndArray();
                        }
                        break;
                    case STRING: {
                        gen.writeString((String) data.getData());
                        break;
                    }
                    default:
                        gen.writeObject(data.getData());
                }
            } catch (IOException e) {
                // A failed write stops the serialization and reaches the caller.
                throw new UncheckedIOException(e);
            }
        });
        gen.writeEndArray();
        gen.writeEndObject();
    }
}
