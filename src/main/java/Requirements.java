/*
 * Holds one requirement's change history mined from commits and turns it into measures of how a
 * change to another requirement reaches this one. Commit parsing feeds increaseFrequency,
 * addClasses and addCoChange. updateInternal then divides by the commit count, and only after that
 * is there an internal probability for the pair measures to scale by. Those measures use co-change
 * counts, shared classes, and direct or two-step class dependencies read from a semicolon file,
 * and they merge per-class results as independent events.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

public class Requirements {
	String id;
	Double change_frequency;
	/**
	 * Null until updateInternal runs; getInternal returns it as is, so list queries that multiply
	 * it need writeFile on the list to have run first.
	 */
	Double internal_probability; 
	/**
	 * Classes touched by commits naming this requirement, keyed by the file path line taken from
	 * the log.
	 */
	ClassList implementedIn;
	/**
	 * Reuses ClassList for other requirement ids named in the same commit, so each entry's name
	 * here is a requirement id, not a class.
	 */
	ClassList coChangeWith;
	
	public Requirements(String requirementId) {
		id = requirementId;
		change_frequency = 0.0;
		implementedIn = new ClassList();
		coChangeWith = new ClassList();
	}
	
	public boolean isCurrent(String creq) {
		return this.id.equals(creq);
	}
	
	/**
	 * A path seen before has its count raised and a new one is added as a fresh Clazz; a path
	 * listed twice in one call is therefore counted twice.
	 */
	public void addClasses(ArrayList<String> curr_classes) {
		for(int i=0; i<curr_classes.size();i++) {
			if(implementedIn.containsClass(curr_classes.get(i)))
				implementedIn.increaseFrequency(curr_classes.get(i));
			else {
				Clazz c = new Clazz(curr_classes.get(i));
				implementedIn.addClass(c);
			}
		}
		
	}

	public void writeFile(PrintWriter writer) {
		writer.println(id+"; "+ change_frequency+"; "+internal_probability+"; "+implementedIn.getAsString()+"; "+coChangeWith.getAsString());	
	}

	public void increaseFrequency() {
		change_frequency = change_frequency + 1;
	}

	/**
	 * Double division by the int count, so 3 changes over 12 commits gives 0.25; with zero commits
	 * the result is NaN or Infinity rather than an exception. Both lists are passed this
	 * requirement's own change count.
	 */
	public void updateInternal(int total_commits) {
		internal_probability = change_frequency/total_commits;
		implementedIn.updateInternal(change_frequency);
		coChangeWith.updateInternal(change_frequency);
	}

	public void addCoChange(String rname) {
		if(coChangeWith.containsClass(rname)) {
			coChangeWith.increaseFrequency(rname);
		}
		else {
			Clazz c = new Clazz(rname);
			coChangeWith.addClass(c);
		}
	}

	public Double getInternal() {
		return internal_probability;
	}

	/**
	 * Scans every entry without stopping, so a repeated id yields the last match; an id never seen
	 * co-changing gives 0.0.
	 */
	public Double getCoChange(String fromRequirement) {
		Double rem = 0.0;
		for(int k=0; k<coChangeWith.size();k++)
		{
			if(coChangeWith.get(k).isCurrent(fromRequirement)) {
				rem = coChangeWith.get(k).getCoChange();
			}
		}
		return rem;
		
	}

	/**
	 * Called on the target requirement. For each of its classes that fReq also implements, it
	 * takes the source's per-class value times the source's internal probability and merges it as
	 * a + b - ab. Two shared classes at 0.5 and 0.4 give 0.5 + 0.4 - 0.2 = 0.7, which stays within
	 * 0..1 when the inputs do.
	 */
	public Double getOverlappingContractsProbability(Requirements fReq, Double internal) {
		Double overlap = 0.0;
		for(int i=0;i<implementedIn.size(); i++)
		{
			Clazz curr_class_to = implementedIn.get(i);
			if(fReq.isImplementedIn(curr_class_to)) {
				Double rem = fReq.getREM(curr_class_to);
				Double temp = rem*internal;
				overlap = overlap + temp - temp*overlap;
			}
		}
		return overlap;
	}

	/**
	 * Matches by name in this object's own list, with the first match winning and 0.0 when the
	 * class is absent; callers invoke it on the source requirement.
	 */
	private Double getREM(Clazz curr_class_to) {
		Double rem = 0.0;
		for(int i=0;i<implementedIn.size(); i++) {
			if(implementedIn.get(i).getName().equals(curr_class_to.getName())) {
				rem = implementedIn.get(i).getCoChange();
				break;
			}
		}
		return rem;
	}

	private boolean isImplementedIn(Clazz curr_class_to) {
		boolean found = false;
		for(int i=0;i<implementedIn.size(); i++) {
			if(implementedIn.get(i).getName().equals(curr_class_to.getName())) {
				found = true; 
				break;
			}
		}
		return found;
	}

	/**
	 * Each pair of differently named target and source classes rereads the dependency file, whose
	 * lines are from;to;weight. Only the first matching line per pair counts, and weights merge
	 * with the same a + b - ab rule. A read or parse failure is printed, and that pair adds
	 * nothing.
	 */
	public Double getDirectRippleEffects(Requirements fReq, String fname, Double r_internal) {
		Double directRipple = 0.0;
		for(int i=0;i<implementedIn.size(); i++)
		{
			Clazz curr_class_to = implementedIn.get(i);
			for(int j=0;j<fReq.implementedIn.size(); j++)
			{
				Clazz curr_class_from = fReq.implementedIn.get(j);
				if(!curr_class_from.getName().equals(curr_class_to.getName())) {
					String line;
					try (BufferedReader br = new BufferedReader(new FileReader(fname))) {
						while ((line = br.readLine()) != null) {
						    String[] temp = line.split(";");
						    // Dots become slashes so dotted class names can match as substrings of
						    // the log's file paths.
						    String from = temp[0].replaceAll("\\.","/");
						    String to = temp[1].replaceAll("\\.","/");
						    Double rem = Double.parseDouble(temp[2]);
						    
						    if(curr_class_from.getName().contains(from)&&curr_class_to.getName().contains(to))
						    {
						    	// Scales by how much the source requirement touches this source
						    	// class, so a class it rarely changes contributes little.
						    	Double class_internal = r_internal*fReq.getREM(curr_class_from);
						    	Double temp_ripple = rem*class_internal;
						    	directRipple = directRipple + temp_ripple - temp_ripple*directRipple;
						    	break;
						    }
						}
					}
					catch(Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}
		return directRipple;
	}

	/**
	 * A class pair contributes here only when the file has no direct source-to-target line; it
	 * then looks for a path through one intermediate class.
	 */
	public Double getIndirectRippleEffects(Requirements fReq, String fname, Double r_internal) {
		Double indirectRipple = 0.0;
		for(int i=0;i<implementedIn.size(); i++)
		{
			Clazz curr_class_to = implementedIn.get(i);
			for(int j=0;j<fReq.implementedIn.size(); j++)
			{
				Clazz curr_class_from = fReq.implementedIn.get(j);
				if(!curr_class_from.getName().equals(curr_class_to.getName())) {
					
					String line;
					try (BufferedReader br = new BufferedReader(new FileReader(fname))) {
						boolean found = false;
						while ((line = br.readLine()) != null) {
							String[] temp = line.split(";");
						    String from = temp[0].replaceAll("\\.","/");
						    String to = temp[1].replaceAll("\\.","/");
						    
						    if(curr_class_from.getName().contains(from)&&curr_class_to.getName().contains(to))
						    {
						    	found = true;
						    	break;
						    }
						}
						// The second pass takes a line ending at the target class; the from side
						// of that line is the intermediate.
						if(!found)
						{
							try (BufferedReader brNew = new BufferedReader(new FileReader(fname))) {
								while ((line = brNew.readLine()) != null) {
									String[] temp = line.split(";");
									String from = temp[0].replaceAll("\\.","/");
								    String to = temp[1].replaceAll("\\.","/");
								    Double rem = Double.parseDouble(temp[2]);
								    
								    if(curr_class_to.getName().contains(to))
								    {
								    	// The third pass looks for a line from the source class
								    	// whose to side is contained in the intermediate name.
								    	// Both weights are multiplied, so 0.5 and 0.4 with
								    	// class_internal 0.3 give 0.06 before merging.
								    	try (BufferedReader brNewNew = new BufferedReader(new FileReader(fname))) {
								    		while ((line = brNewNew.readLine()) != null) {
								    			String[] temp_new = line.split(";");
								    			String from_new = temp_new[0].replaceAll("\\.","/");
								    		    String to_new = temp_new[1].replaceAll("\\.","/");
								    		    Double rem_new = Double.parseDouble(temp_new[2]);
								    		    
								    		    if(from.contains(to_new)&&curr_class_from.getName().contains(from_new))
								    		    {
								    		    	Double class_internal = r_internal*fReq.getREM(curr_class_from);
													Double temp_ripple = rem*rem_new*class_internal;
													indirectRipple = indirectRipple + temp_ripple - temp_ripple*indirectRipple;
													break;
								    		    }
								    		}
								    	}
								    	catch(Exception eNewNew) {
											System.out.println(eNewNew.getMessage());
										}
								    	// only the first dependency ending in the target class is followed
								    	break;
								    }
								}
							}
							catch(Exception eNew) {
								System.out.println(eNew.getMessage());
							}
						}
					}
					catch(Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}
		}
		return indirectRipple;
	}

	public String getID() {
		return id;
	}
}
