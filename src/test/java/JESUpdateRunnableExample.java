import org.python.util.PythonInterpreter;

/**
 * Example caller: starts the runtime through JESUpdateRunnable.main, then, in Jython, hands each
 * command-line word to a command window through one JESUpdateRunnable run on Swing's event thread.
 */
public class JESUpdateRunnableExample
{
  public static void main(String[] args) throws Exception {
    JESUpdateRunnable.main(new String[0]);
    PythonInterpreter py = new PythonInterpreter();
    py.set("texts", args);
    py.exec("from JESUpdateRunnable import JESUpdateRunnable\n"
        + "from javax.swing import SwingUtilities\n"
        + "class Part: pass\n"
        + "class CommandWindow:\n"
        + "  def printNowUpdate(self, text): print 'printNowUpdate:', text\n"
        + "interpreter = Part(); interpreter.program = Part(); interpreter.program.gui = Part()\n"
        + "interpreter.program.gui.commandWindow = CommandWindow()\n"
        + "for text in texts:\n"
        + "  SwingUtilities.invokeAndWait(JESUpdateRunnable(interpreter, text))\n");
  }
}
