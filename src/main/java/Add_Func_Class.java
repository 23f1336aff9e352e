public class Add_Func_Class {
	String str = "";

	/**
	 * Wraps a statement fragment in a fixed void method so it can be parsed as a method body.
	 */
	String Add_Func(String body) {
		str = new String(body);
    	String header="public void method132187678() {";
    	String result=header;
    	result=result+str;
    	result=result+"\n}";
    	return result;
}
	/**
	 * Wraps a member fragment in a fixed class so it can be parsed as a compilation unit.
	 */
	String Add_Class(String body) {
		str = new String(body);
    	String header="public class classqwe123123 {";
    	String result=header;
    	result=result+str;
    	result=result+"}";
    	return result;
}
	
}
