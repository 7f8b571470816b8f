/**
 * Holds one class name with a change count that starts at 1.0 and goes up by one per
 * increaseFrequency call; updateInternal sets internal_probability to count divided by
 * total_commits, e.g. 3.0/12.0 = 0.25, and it is null until then.
 */
public class Clazz {
	
	String class_name;
	
	Double change_frequency, internal_probability;
	
	public Clazz(String name){
		class_name = name;
		change_frequency = 1.0;
	}
	
	public String getName(){
		return class_name;
	}
	
	public void increaseFrequency(){
		change_frequency++;
	}
	
	public String getAsString(){
		return class_name+"("+change_frequency+", "+internal_probability+")";
	}
	
	public void updateInternal(Double total_commits){
		internal_probability = change_frequency / total_commits;
	}
	
	public boolean isCurrent(String fromRequirement){
		return fromRequirement.equals(class_name);
	}
	
	public Double getCoChange(){ return internal_probability; }
}
