/*
 * Declares a component that reads from an ExtractorInput, using a ReadState, and sends its output
 * to a Session.
 */
package zalsavel;

import java.io.IOException;

public interface Extractor {
    boolean advance(ExtractorInput extractorInput) throws IOException, InterruptedException;

    int read(ExtractorInput source, ReadState state) throws IOException, InterruptedException;

    void release();

    void setOutput(Session session);
}
