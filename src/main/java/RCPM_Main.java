/*
 * Asks on standard input for a target requirement ID and a source requirement ID, either of which
 * may be "all", and reports how likely the target is to change. A RequirementsList is built from
 * files under ./input. For each chosen pair, four external factors and an internal probability are
 * fetched from it and merged with an OR-style formula. Each pair's breakdown goes to the console
 * and to one semicolon-separated row appended to output_final.csv. The four branches below repeat
 * the same computation and differ only in which of the two IDs they loop over.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

public class RCPM_Main {
	/**
	 * Exceptions other than IOException, such as Scanner finding no input line, leave main without
	 * printing the finish message.
	 */
	public static void main(String[] args) throws Exception{
		// Base path for all three inputs: "_internal.csv", ".txt" and "_rem.csv" are appended
		// below, e.g. "./input/cregapi_rem.csv".
		String projName = "./input/cregapi";
		String code = "CR-";
		Scanner s = new Scanner(System.in);
		
		// The true argument opens the file for appending, so rows from earlier runs stay and the
		// header is added again on every run.
		PrintWriter writer = new PrintWriter(new FileOutputStream(new File("output_final.csv"), true));
		
		//Append the CSV header row
		writer.println("To Requirement"+";"+"From Requirement"+";"+"Internal probability to change"+";"+"External propagation factor"+";"+"Co-Change"+";"+"Overlapping Contracts"+";"+"Direct Ripple Effects"+";"+"Indirect Ripple Effects"+";"+"Total Change Proneness");
		
		// Each computation below opens its own appending writer on the same file and closes it
		// after its row.
		writer.close();
		
		try {
			// The list is loaded, linked to class dependencies and written out, in that order,
			// before any probability is queried.
			RequirementsList rList = new RequirementsList(code);
			rList.populateRequirements(projName+"_internal.csv");
			rList.calculateClassDependencies(projName+".txt");
			
			rList.writeFile();
			
			String toRequirement, fromRequirement;
			
			System.out.print("Enter to Requirement (The one you want to assess / all for change proneness): ");
			// Only the exact text "all", case-sensitive and without spaces, selects every
			// requirement; anything else is passed on as an ID.
			toRequirement = s.nextLine();
			
			System.out.print("Enter from Requirement (ReqID for the ripple effect / all for change proneness): ");
			fromRequirement = s.nextLine();
			
			// The flags keep the user's choices because toRequirement and fromRequirement are
			// overwritten with concrete IDs inside the loops.
			String toFlag = toRequirement;
			String fromFlag = fromRequirement;
			
			if(toFlag.equals("all")){
				// Every requirement, in list order, becomes the target in turn.
				for(int e=0;e<rList.size();e++){
					toRequirement = rList.get(e).getID();
					
					if(fromFlag.equals("all")){
						for(int i=0;i<rList.size();i++){
							// A new writer is opened on every pass; when from equals to, it is
							// closed without a row.
							writer = new PrintWriter(new FileOutputStream(new File("output_final.csv"), true));
							
							fromRequirement = rList.get(i).getID();
							
							// The self pair is skipped, so with n requirements this loop gives n-1
							// rows per target, n*(n-1) in all when both inputs are "all".
							if(!fromRequirement.equals(toRequirement)){
								// The four factors are treated as fractions from 0 to 1 and
								// printed times 100 as percentages; the two ripple calls are also
								// given the _rem.csv path.
								Double e1 = rList.getCoChangeProbability(fromRequirement, toRequirement);
								Double e2 = rList.getOverlappingContractsProbability(fromRequirement, toRequirement);
								Double e31 = rList.getDirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
								Double e32 = rList.getIndirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
								Double internal = rList.getInternalProbability(toRequirement);
								
								//Calculating the e parameter by using the Or Gate boolean formula:
								//Formula : e = e1 + e2 - e1*e2
								Double e_total = e1 + e2 - (e1*e2);
								// Folding each factor in with a + b - a*b equals 1-(1-a)(1-b), the
								// chance that at least one fires if they are independent. For
								// example, e1=0.2 and e2=0.5 give 0.6, then e31=0.5 gives 0.8, and
								// e32=0 keeps 0.8. The result stays within 0..1 when every input
								// does.
								e_total = e_total + e31 - (e31*e_total);
								e_total = e_total + e32 - (e32*e_total);
								
								// The same OR rule joins internal and external chance: internal
								// 0.5 with e_total 0.8 gives 0.5+0.8-0.4 = 0.9, printed as
								// 90.000%.
								Double cp = internal + e_total - (internal*e_total);
								
								System.out.println("\n\nChange Impact Analysis for: "+fromRequirement+" emmiting changes to "+toRequirement);
								System.out.println("-----------------------------------------------------------------");
								// "%.3f" rounds after scaling, e.g. 0.12345 prints as "12.345";
								// String.format uses the default locale, so the decimal mark may
								// be a comma, which the semicolon column separator stays clear of.
								System.out.println("Internal probability to change of ("+toRequirement+"): "+String.format("%.3f", internal*100)+"%");
								System.out.println("-----------------------------------------------------------------");
								System.out.println("External propagation factor: "+String.format("%.3f", e_total*100)+"%");
								System.out.println("\t Co-Change: "+String.format("%.3f", e1*100)+"%");
								System.out.println("\t Overlapping Contracts: "+String.format("%.3f", e2*100)+"%");
								System.out.println("\t Direct Ripple Effects: "+String.format("%.3f", e31*100)+"%");
								System.out.println("\t Indirect Ripple Effects: "+String.format("%.3f", e32*100)+"%");
								System.out.println("-----------------------------------------------------------------");
								System.out.println("Total Change Proneness of ("+toRequirement+"): "+String.format("%.3f", cp*100)+"%");
								System.out.println("-----------------------------------------------------------------");
								
								// Columns follow the header: target, source, internal, external
								// total, the four factors, then total, each with a trailing
								// percent sign.
								writer.println(toRequirement+";"+fromRequirement+";"+String.format("%.3f", internal*100)+"%;"+String.format("%.3f", e_total*100)+"%;"+String.format("%.3f", e1*100)+"%;"+String.format("%.3f", e2*100)+"%;"+String.format("%.3f", e31*100)+"%;"+String.format("%.3f", e32*100)+"%;"+String.format("%.3f", cp*100)+"%");
							
								// Closing flushes the row to disk at once, so rows written before
								// a later exception remain in the file.
								writer.close();
							}
							else writer.close();
						}
					}else{
						// Target "all" with one given source: every target is paired with that
						// source, the source itself included, since this branch has no self check.
						writer = new PrintWriter(new FileOutputStream(new File("output_final.csv"), true));
						
						Double e1 = rList.getCoChangeProbability(fromRequirement, toRequirement);
						Double e2 = rList.getOverlappingContractsProbability(fromRequirement, toRequirement);
						Double e31 = rList.getDirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
						Double e32 = rList.getIndirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
						Double internal = rList.getInternalProbability(toRequirement);
						
						//Calculating the e parameter by using the Or Gate boolean formula:
						//Formula : e = e1 + e2 - e1*e2
						Double e_total = e1 + e2 - (e1*e2);
						e_total = e_total + e31 - (e31*e_total);
						e_total = e_total + e32 - (e32*e_total);
						
						Double cp = internal + e_total - (internal*e_total);
						
						System.out.println("\n\nChange Impact Analysis for: "+fromRequirement+" emmiting changes to "+toRequirement);
						System.out.println("-----------------------------------------------------------------");
						System.out.println("Internal probability to change of ("+toRequirement+"): "+String.format("%.3f", internal*100)+"%");
						System.out.println("-----------------------------------------------------------------");
						System.out.println("External propagation factor: "+String.format("%.3f", e_total*100)+"%");
						System.out.println("\t Co-Change: "+String.format("%.3f", e1*100)+"%");
						System.out.println("\t Overlapping Contracts: "+String.format("%.3f", e2*100)+"%");
						System.out.println("\t Direct Ripple Effects: "+String.format("%.3f", e31*100)+"%");
						System.out.println("\t Indirect Ripple Effects: "+String.format("%.3f", e32*100)+"%");
						System.out.println("-----------------------------------------------------------------");
						System.out.println("Total Change Proneness of ("+toRequirement+"): "+String.format("%.3f", cp*100)+"%");
						System.out.println("-----------------------------------------------------------------");
						
						writer.println(toRequirement+";"+fromRequirement+";"+String.format("%.3f", internal*100)+"%;"+String.format("%.3f", e_total*100)+"%;"+String.format("%.3f", e1*100)+"%;"+String.format("%.3f", e2*100)+"%;"+String.format("%.3f", e31*100)+"%;"+String.format("%.3f", e32*100)+"%;"+String.format("%.3f", cp*100)+"%");
						
						writer.close();
					}
				}
				
			}else{
				// One given target with source "all": like the inner loop above, but for a single
				// target, skipping the target as its own source.
				if(fromFlag.equals("all")){
					for(int i=0;i<rList.size();i++){
						writer = new PrintWriter(new FileOutputStream(new File("output_final.csv"), true));
						
						fromRequirement = rList.get(i).getID();
						
						// The self check compares exact strings, so it works only if the typed
						// target matches a listed ID exactly.
						if(!fromRequirement.equals(toRequirement)){
							Double e1 = rList.getCoChangeProbability(fromRequirement, toRequirement);
							Double e2 = rList.getOverlappingContractsProbability(fromRequirement, toRequirement);
							Double e31 = rList.getDirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
							Double e32 = rList.getIndirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
							// internal depends only on the target, so each pass fetches it again
							// with the same ID.
							Double internal = rList.getInternalProbability(toRequirement);
							
							//Calculating the e parameter by using the Or Gate boolean formula:
							//Formula : e = e1 + e2 - e1*e2
							Double e_total = e1 + e2 - (e1*e2);
							e_total = e_total + e31 - (e31*e_total);
							e_total = e_total + e32 - (e32*e_total);
							
							Double cp = internal + e_total - (internal*e_total);
							
							System.out.println("\n\nChange Impact Analysis for: "+fromRequirement+" emmiting changes to "+toRequirement);
							System.out.println("-----------------------------------------------------------------");
							System.out.println("Internal probability to change of ("+toRequirement+"): "+String.format("%.3f", internal*100)+"%");
							System.out.println("-----------------------------------------------------------------");
							System.out.println("External propagation factor: "+String.format("%.3f", e_total*100)+"%");
							System.out.println("\t Co-Change: "+String.format("%.3f", e1*100)+"%");
							System.out.println("\t Overlapping Contracts: "+String.format("%.3f", e2*100)+"%");
							System.out.println("\t Direct Ripple Effects: "+String.format("%.3f", e31*100)+"%");
							System.out.println("\t Indirect Ripple Effects: "+String.format("%.3f", e32*100)+"%");
							System.out.println("-----------------------------------------------------------------");
							System.out.println("Total Change Proneness of ("+toRequirement+"): "+String.format("%.3f", cp*100)+"%");
							System.out.println("-----------------------------------------------------------------");
							
							writer.println(toRequirement+";"+fromRequirement+";"+String.format("%.3f", internal*100)+"%;"+String.format("%.3f", e_total*100)+"%;"+String.format("%.3f", e1*100)+"%;"+String.format("%.3f", e2*100)+"%;"+String.format("%.3f", e31*100)+"%;"+String.format("%.3f", e32*100)+"%;"+String.format("%.3f", cp*100)+"%");
						
							writer.close();
						}
						else writer.close();
					}
				}else{
					// Both inputs are single IDs: exactly one pair is computed and one row
					// appended, even when both IDs are equal.
					writer = new PrintWriter(new FileOutputStream(new File("output_final.csv"), true));
					
					Double e1 = rList.getCoChangeProbability(fromRequirement, toRequirement);
					Double e2 = rList.getOverlappingContractsProbability(fromRequirement, toRequirement);
					Double e31 = rList.getDirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
					Double e32 = rList.getIndirectRippleEffects(fromRequirement, toRequirement, projName+"_rem.csv");
					Double internal = rList.getInternalProbability(toRequirement);
					
					//Calculating the e parameter by using the Or Gate boolean formula:
					//Formula : e = e1 + e2 - e1*e2
					Double e_total = e1 + e2 - (e1*e2);
					e_total = e_total + e31 - (e31*e_total);
					e_total = e_total + e32 - (e32*e_total);
					
					Double cp = internal + e_total - (internal*e_total);
					
					System.out.println("\n\nChange Impact Analysis for: "+fromRequirement+" emmiting changes to "+toRequirement);
					System.out.println("-----------------------------------------------------------------");
					System.out.println("Internal probability to change of ("+toRequirement+"): "+String.format("%.3f", internal*100)+"%");
					System.out.println("-----------------------------------------------------------------");
					System.out.println("External propagation factor: "+String.format("%.3f", e_total*100)+"%");
					System.out.println("\t Co-Change: "+String.format("%.3f", e1*100)+"%");
					System.out.println("\t Overlapping Contracts: "+String.format("%.3f", e2*100)+"%");
					System.out.println("\t Direct Ripple Effects: "+String.format("%.3f", e31*100)+"%");
					System.out.println("\t Indirect Ripple Effects: "+String.format("%.3f", e32*100)+"%");
					System.out.println("-----------------------------------------------------------------");
					System.out.println("Total Change Proneness of ("+toRequirement+"): "+String.format("%.3f", cp*100)+"%");
					System.out.println("-----------------------------------------------------------------");
					
					writer.println(toRequirement+";"+fromRequirement+";"+String.format("%.3f", internal*100)+"%;"+String.format("%.3f", e_total*100)+"%;"+String.format("%.3f", e1*100)+"%;"+String.format("%.3f", e2*100)+"%;"+String.format("%.3f", e31*100)+"%;"+String.format("%.3f", e32*100)+"%;"+String.format("%.3f", cp*100)+"%");
					
					writer.close();
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here; it is printed and the finish message below still
			// appears, so that message does not by itself mean every row was written.
			e.printStackTrace();
		}
		System.out.println("\n\n\n\n Process Finished!!!");
	}
}
