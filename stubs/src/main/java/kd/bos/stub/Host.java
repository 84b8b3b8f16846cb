/*
 * The shell, standing in for the host platform's web client: reads a data file, then one command
 * a line from standard input, acts on the form on top and prints what a user would see.
 */
package kd.bos.stub;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;

public final class Host {
    private static final Deque<FormView> FORMS = new ArrayDeque<>();

    private Host() {
    }

    /**
     * @param args the data file
     */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        load(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            exec(line);
        }
    }

    /**
     * Closes every form and loads the data into the store.
     */
    public static void load(String json) throws IOException {
        FORMS.clear();
        Store.load(json);
    }

    /**
     * Runs one shell command on the form on top (see the README).
     */
    public static void exec(String line) {
        String[] words = line.trim().split("\\s+");
        FormView top = FORMS.peek();
        try {
            switch (words[0]) {
                case "open":
                    FormShowParameter form = new FormShowParameter();
                    form.setFormId(words[1]);
                    form.setPkId(words.length > 2 ? words[2] : null);
                    open(form);
                    break;
                case "list":
                    ListShowParameter list = new ListShowParameter();
                    list.setBillFormId(words[1]);
                    list.setFormId("bos_list");
                    for (int i = 2; i < words.length; i++) {
                        list.setCustomParam(words[i].split("=", 2)[0], words[i].split("=", 2)[1]);
                    }
                    open(list);
                    break;
                case "set":
                    top.set(words[1], words.length > 2 ? words[2] : null, words.length > 3 ? Integer.parseInt(words[3]) : -1);
                    break;
                case "addrow":
                    top.getModel().createNewEntryRow(words[1]);
                    break;
                case "row":
                    top.getModel().setEntryCurrentRowIndex(words[1], Integer.parseInt(words[2]));
                    break;
                case "click":
                    top.getControl(words[1]).click();
                    break;
                case "item":
                    ((ListView) top).itemClick(words[1]);
                    break;
                case "op":
                    top.invokeOperation(words[1]);
                    break;
                case "f7":
                    top.f7(words[1], words.length > 2 ? Integer.parseInt(words[2]) : -1);
                    break;
                case "select":
                    ((ListView) top).select(pks(words));
                    break;
                case "pick":
                    ((ListView) top).pick(pks(words));
                    break;
                case "link":
                    top.link(words[1], words[2]);
                    break;
                case "return":
                    top.returnDataToParent(line.trim().substring("return".length()).trim());
                    top.close();
                    break;
                case "close":
                    top.close();
                    break;
                case "show":
                    top.show();
                    break;
                case "":
                    break;
                default:
                    print("error: unknown command " + words[0]);
            }
        } catch (RuntimeException e) {
            print("error: " + e);
        }
    }

    private static List<Object> pks(String[] words) {
        return Arrays.stream(words).skip(1).map(Long::valueOf).collect(Collectors.toList());
    }

    /**
     * Opens a form, or a list for a ListShowParameter, on top of the others.
     */
    public static FormView open(FormShowParameter parameter) {
        FormView view = parameter instanceof ListShowParameter ? new ListView((ListShowParameter) parameter)
                : new FormView(Store.type(parameter.getFormId()), parameter);
        // The new form goes on top of a stack, and every later command acts on it until it is
        // closed; the web client instead lets a user switch between open forms.
        FORMS.push(view);
        view.open();
        print("opened " + view.describe());
        return view;
    }

    /**
     * Closes a form; what it returned goes to its picker's field or to its CloseCallBack's plug-in.
     */
    static void close(FormView view) {
        FORMS.remove(view);
        print("closed " + view.getEntityId());
        CloseCallBack callBack = view.getFormShowParameter().getCloseCallBack();
        if (view.onClose != null) {
            if (view.getReturnData() != null) {
                view.onClose.accept(view.getReturnData());
            }
        } else if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), view.getReturnData()));
        }
    }

    public static void print(String line) {
        System.out.println(line);
    }

    /**
     * A value as the shell shows it: a record as its pk and name (or bill number), a date as yyyy-MM-dd.
     */
    public static String text(Object value) {
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof DynamicObject) {
            DynamicObject record = (DynamicObject) value;
            return record.get("fbasedataid") != null ? text(record.get("fbasedataid")) : record.getPkValue() + " "
                    + StringUtils.defaultString(StringUtils.firstNonBlank(record.getString("name"), record.getString("billno"), record.getString("number")));
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(Host::text).collect(Collectors.joining(", ", "[", "]"));
        }
        return value == null ? "" : value.toString();
    }
}
