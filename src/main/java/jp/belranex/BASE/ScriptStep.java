package jp.belranex.BASE;

import java.util.ArrayList;

/**
 * The tokens of one CSV line.
 */
public class ScriptStep {
	public final ArrayList<String> _scriptStep = new ArrayList<String>();
}
