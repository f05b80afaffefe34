/*
 * Exercises JESUpdateRunnable from Java and Jython. A one-time setup runs its main, then defines a
 * Window that records each text and an interpreter builder that nests a window under
 * program.gui.commandWindow. The tests then check sys.argv and __main__, the module dictionary,
 * delivery order across threads, and the error raised when a link in that chain is missing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.python.core.Py;
import org.python.core.PyJavaClass;
import org.python.core.PyObject;
import org.python.core.PyStringMap;
import org.python.util.PythonInterpreter;

public class JESUpdateRunnableTest
{
  /**
   * Shared by every test; the Window and interpreter definitions made in start stay in its
   * namespace.
   */
  static PythonInterpreter py;

  /**
   * Starts the runtime as the compiled program does, then defines an interpreter-shaped object
   * whose command window records each text it is handed.
   */
  @BeforeClass
  public static void start() throws Exception {
    // The two arguments let mainRunsModuleAsMain expect argv to be the module name followed by "a"
    // and "b".
    JESUpdateRunnable.main(new String[] {"a", "b"});
    py = new PythonInterpreter();
    py.exec("import sys\n"
        + "from java.lang import Runnable\n"
        + "from JESUpdateRunnable import JESUpdateRunnable\n"
        + "class Part: pass\n"
        + "class Window:\n"
        + "  def __init__(self): self.texts = []\n"
        + "  def printNowUpdate(self, text): self.texts.append(text)\n"
        + "def interpreter(window):\n"
        + "  i = Part(); i.program = Part(); i.program.gui = Part(); i.program.gui.commandWindow = window\n"
        + "  return i\n");
  }

  @Test
  public void mainRunsModuleAsMain() {
    assertEquals("['JESUpdateRunnable', 'a', 'b']", Py.getSystemState().argv.toString());
    assertTrue(py.eval("issubclass(sys.modules['__main__'].JESUpdateRunnable, Runnable)").__nonzero__());
  }

  @Test
  public void moduleDictInitDefinesProxiedClass() {
    PyStringMap dict = new PyStringMap();
    JESUpdateRunnable.moduleDictInit(dict);
    assertEquals("JESUpdateRunnable", dict.__finditem__("__name__").toString());
    assertEquals(PyJavaClass.lookup(Runnable.class), dict.__finditem__("Runnable"));
    py.set("cls", dict.__finditem__("JESUpdateRunnable"));
    py.exec("window = Window(); made = cls(interpreter(window), 'x')");
    // Asking for JESUpdateRunnable.class converts the Jython instance to a Java object, so run is
    // called from Java.
    Runnable made = (Runnable) py.get("made", JESUpdateRunnable.class);
    made.run();
    assertEquals("['x']", py.eval("window.texts").toString());
  }

  @Test
  public void runHandsTextToCommandWindowInOrder() {
    // One run goes through Swing's event thread and one through a plain thread, and both are
    // awaited before the check, so the list must be one then two.
    py.exec("from javax.swing import SwingUtilities\n"
        + "from java.lang import Thread\n"
        + "window = Window()\n"
        + "SwingUtilities.invokeAndWait(JESUpdateRunnable(interpreter(window), 'one'))\n"
        + "thread = Thread(JESUpdateRunnable(interpreter(window), 'two'))\n"
        + "thread.start(); thread.join()\n");
    assertEquals("['one', 'two']", py.eval("window.texts").toString());
  }

  @Test
  public void runRaisesAttributeErrorForMissingLink() {
    // If run raises nothing, error stays None and the assertion fails with "None" as its message.
    py.exec("broken = interpreter(Window()); del broken.program.gui\n"
        + "try: JESUpdateRunnable(broken, 'x').run(); error = None\n"
        + "except AttributeError, e: error = str(e)\n");
    PyObject error = py.get("error");
    assertTrue(String.valueOf(error), error.toString().indexOf("gui") >= 0);
  }
}
