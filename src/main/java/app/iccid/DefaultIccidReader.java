package app.iccid;

/**
 * Public entry point; inherits all behaviour from IccidReader2 without overriding anything.
 * 
 */
public final class DefaultIccidReader extends IccidReader2 {

}
