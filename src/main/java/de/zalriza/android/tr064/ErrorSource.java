package de.zalriza.android.tr064;

/**
 * Where an error of this TR-064 library comes from; its classes name their kind of error.
 */
public interface ErrorSource {

    enum ErrorKind {
        InterfaceParsing,
        Soap
    }
}
