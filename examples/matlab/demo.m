% MATLAB side of the framework, run from the project root after mvn -B package (here with
% octave-cli examples/matlab/demo.m): runs expTest over a small grid through matlab.MatlabHelper,
% then reads the stored results back.
javaaddpath(fullfile(pwd, 'target', 'classes'));
jars = dir(fullfile(pwd, 'target', 'lib', '*.jar'));
for k = 1:numel(jars)
	javaaddpath(fullfile(pwd, 'target', 'lib', jars(k).name));
end
startPath = fullfile(pwd, 'examples', 'matlab');
dbPath = fullfile(startPath, 'exp.db');
helper = javaObject('matlab.MatlabHelper');
status = helper.runExp('demo', startPath, 'expTest', '{"x":[%1:3%],"y":[%1:2%]}', 1, 'exp.db');
disp(char(helper.toJsonString(status)));
helper.showTasks(dbPath);
results = helper.loadExpResult('demo', dbPath);
values = helper.transToVec(results.mapByRefString('value'))
