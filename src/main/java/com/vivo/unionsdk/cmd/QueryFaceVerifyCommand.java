/*
 * Command 10013 with no parameters; constructing it is all it takes.
 */
package com.vivo.unionsdk.cmd;

/** Asks for the user's face verification result. */
public class QueryFaceVerifyCommand extends BaseCommand {
    public QueryFaceVerifyCommand() { super(10013); }
}
