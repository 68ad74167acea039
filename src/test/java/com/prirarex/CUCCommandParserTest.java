/*
 * Pins the parser's rules, which every option of the program relies on. An option's value is the
 * rest of the same argument. Option letters match in either case, with or without the dash, while
 * values keep their case. A missing option or a null command line answers an empty string.
 */
package com.prirarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The command-line rules that every option of the program rests on. */
class CUCCommandParserTest {

    @Test
    void m_ValueFollowsTheOptionDirectly() {
        // The value may hold slashes and spaces because it is one argument.
        CUCCommandParser loParser = new CUCCommandParser(new String[] {"-B", "-X/data/My Load.txt", "-Iother.ini"});
        assertEquals("/data/My Load.txt", loParser.m_GetCommandArg("-X"));
        // The option is asked for without its dash and is still found.
        assertEquals("other.ini", loParser.m_GetCommandArg("I"));
    }

    @Test
    void m_OptionWithoutValueBeforeAnotherAnswersItsName() {
        CUCCommandParser loParser = new CUCCommandParser(new String[] {"-B", "-Xload"});
        assertEquals("-B", loParser.m_GetCommandArg("-B"));
    }

    @Test
    void m_LastOptionTakesTheRestOrNothing() {
        assertEquals("load", new CUCCommandParser(new String[] {"-B", "-Xload"}).m_GetCommandArg("-X"));
        // Traced: with -B last and nothing after it, the answer is empty, whereas -B before -Xload
        // answered "-B" above.
        assertEquals("", new CUCCommandParser(new String[] {"-Xload", "-B"}).m_GetCommandArg("-B"));
    }

    @Test
    void m_OptionsIgnoreCaseButValuesKeepIt() {
        CUCCommandParser loParser = new CUCCommandParser(new String[] {"-xMyLoad.TXT"});
        assertEquals("MyLoad.TXT", loParser.m_GetCommandArg("-X"));
        assertEquals("MyLoad.TXT", loParser.m_GetCommandArg("-x"));
    }

    @Test
    void m_MissingOptionOrCommandLineAnswersEmpty() {
        assertEquals("", new CUCCommandParser(new String[] {"-B"}).m_GetCommandArg("-X"));
        assertEquals("", new CUCCommandParser(null).m_GetCommandArg("-X"));
    }
}
