// Stand-in for Integrated Crafting's CraftingJobDependencyGraph: planned jobs and what each waits on.
package org.cyclops.integratedcrafting.api.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CraftingJobDependencyGraph {
    private final Map<Integer, CraftingJob> jobs = new LinkedHashMap<>();
    private final Map<Integer, List<CraftingJob>> dependencies = new LinkedHashMap<>();

    public void addCraftingJob(CraftingJob job) {
        jobs.put(job.getId(), job);
    }

    /**
     * Stored only: unlike the real graph, nothing here reads dependencies back.
     */
    public void addDependency(CraftingJob job, CraftingJob dependency) {
        dependencies.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(dependency);
    }

    public List<CraftingJob> getCraftingJobs() {
        return new ArrayList<>(jobs.values());
    }
}
