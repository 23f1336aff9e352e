/**
 * Wraps a fragment in a void method, then in a class, so it parses as a compilation unit.
 */
public class Add_Func_Class {
	String str = "";

	String Add_Func(String body) {
		str = body;
    	String header="public void method132187678() {";
    	return header+str+"\n}";
}
	String Add_Class(String body) {
		str = body;
    	String header="public class classqwe123123 {";
    	return header+str+"}";
}
	
}
