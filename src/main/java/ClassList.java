/*
 * Keeps an ordered list of Clazz entries found by exact name, so callers can add classes, bump a
 * class's change count, turn all counts into probabilities with one shared commit total, and
 * render the whole list as text.
 */
import java.util.ArrayList;

public class ClassList {
	
	ArrayList<Clazz> cList;
	
	public ClassList(){
		cList = new ArrayList<Clazz>();
	}
	
	public void addClass(Clazz c){
		cList.add(c);
	}
	
	/**
	 * Only the first entry whose name equals cname is bumped; an unknown name changes nothing.
	 */
	public void increaseFrequency(String cname){
		for(int i=0;i<cList.size();i++){
			if(cList.get(i).getName().equals(cname)){
				cList.get(i).increaseFrequency();
				break;
			}
		}
	}
	
	public boolean containsClass(String cname){
		boolean found = false;
		
		for(int i=0;i<cList.size();i++){
			if(cList.get(i).getName().equals(cname)){
				found = true;
				break;
			}
		}
		return found;
	}
	
	public String getAsString(){
		String s = "";
		
		for(int i=0;i<cList.size();i++){
			// Every entry gets a trailing "#", so the text ends with one, and an empty list gives
			// an empty string.
			s = s+cList.get(i).getAsString()+"#";
		}
		return s;
	}
	
	public void updateInternal(Double total_commits){
		for(int i=0;i<cList.size();i++){
			cList.get(i).updateInternal(total_commits);
		}
	}
	
	public int size(){
		return cList.size();
	}
	
	public Clazz get(int k){
		return cList.get(k);
	}
}
